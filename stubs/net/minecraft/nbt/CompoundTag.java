package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in de net.minecraft.nbt.CompoundTag: un mapa de claves a valores NBT. Los textos y enteros
 * se guardan como String e Integer; los tipos se reconocen por su numero NBT (3 int, 8 texto,
 * 9 lista, 10 compuesto, 99 cualquier numero).
 */
public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, where the game's map does not.
     */
    private final Map<String, Object> valores = new LinkedHashMap<>();

    private static int tipo(Object v) {
        return v instanceof Integer ? 3 : v instanceof String ? 8 : v instanceof ListTag ? 9 : 10;
    }

    public void m_128359_(String clave, String valor) {
        valores.put(clave, valor);
    }

    public void m_128405_(String clave, int valor) {
        valores.put(clave, valor);
    }

    public Tag m_128365_(String clave, Tag valor) {
        Object antes = valores.put(clave, valor);
        return antes instanceof Tag t ? t : null;
    }

    public boolean m_128425_(String clave, int tipo) {
        Object v = valores.get(clave);
        return v != null && (tipo(v) == tipo || tipo == 99 && v instanceof Integer);
    }

    public String m_128461_(String clave) {
        return valores.get(clave) instanceof String s ? s : "";
    }

    /** getInt: 0 si no hay un entero. */
    public int m_128451_(String clave) {
        return valores.get(clave) instanceof Integer i ? i : 0;
    }

    public CompoundTag m_128469_(String clave) {
        return valores.get(clave) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copia = new CompoundTag();
        valores.forEach((k, v) -> copia.valores.put(k, v instanceof Tag t ? t.m_6426_() : v));
        return copia;
    }
}
