package com.belrebex.mod.cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** El camino de los jefes: las regiones con sus jefes y las victorias en cada modo, y las
 *  fichas de cada jefe con sus habilidades, modos y botín. */
final class DatosJefes {
    /** Los cuatro modos de dificultad. */
    static final String[] MODOS = {"Fácil", "Media", "Difícil", "Extrema"};
    /**
     * Same array object as in DatosVitrina: a change through either name shows in both.
     */
    static final int[] COLOR_MODO = DatosVitrina.COLOR_MODO;
    static final String[] RAREZA = {"Común", "Poco común", "Raro", "Muy raro"};
    static final int[] COLOR_RAREZA = {0xFFD8D8DC, 0xFF6CD66C, 0xFF5CB8FF, 0xFFC77DFF};
    /** Los nombres y colores de rareza de las reliquias, los mismos de la vitrina. */
    static final String[] RELIQUIA = DatosVitrina.RAREZA;
    static final int[] COLOR_RELIQUIA = DatosVitrina.COLOR_RAREZA;

    int aca;
    final List<Region> regiones = new ArrayList<>();
    /** Las fichas ya leídas, por id. */
    final Map<String, Ficha> fichas = new HashMap<>();
    /** Datos de prueba, sin servidor. */
    boolean prueba;

    /** Un jefe del camino con sus victorias en cada modo. */
    record Jefe(String id, boolean principal, int dif, String cuerpo, String respaldo, boolean visto,
                String nombre, String titulo, String lugar, String bloqueo, int[] victorias, int hoy) {
        boolean vencido() {
            for (int v : victorias) if (v > 0) return true;
            return false;
        }

        /** El modo más alto vencido (índice a MODOS), o -1. */
        int mejor() {
            int k = -1;
            // Keeps the last index with wins, so gaps do not matter: wins {0, 2, 0, 1} → 3.
            for (int i = 0; i < victorias.length; i++) if (victorias[i] > 0) k = i;
            return k;
        }

        /** Se puede pelear: ya visto y sin bloqueo. */
        boolean abierto() {
            // camino stores "" for a missing or null lock, so an empty string means unlocked.
            return visto && bloqueo.isEmpty();
        }

        /** El color de su dificultad. */
        int color() {
            // dif is clamped into the table, so -3 uses the first color and any value past the end
            // uses the last.
            return DatosVitrina.COLOR_DIF[Math.max(0, Math.min(DatosVitrina.COLOR_DIF.length - 1, dif))];
        }
    }

    /** Una región del camino: su número, nombre, colores y jefes; el primero es el principal. */
    record Region(int numero, String nombre, boolean abierta, int[] colores, List<Jefe> jefes) {
        /** El primero de la lista, o null si no hay jefes. */
        Jefe principal() {
            return jefes.isEmpty() ? null : jefes.get(0);
        }

        /** Los demás jefes, tras el principal. */
        List<Jefe> guardianes() {
            // subList is a view over jefes, not a separate list.
            return jefes.size() <= 1 ? List.of() : jefes.subList(1, jefes.size());
        }

        int vencidos() {
            int n = 0;
            for (Jefe j : jefes) n += j.vencido() ? 1 : 0;
            return n;
        }

        boolean completa() {
            // A region with no bosses never counts as complete.
            return !jefes.isEmpty() && vencidos() == jefes.size();
        }

        /** Un color opaco de la región; uno fijo si no trae ninguno. */
        int color(int i) {
            // floorMod also wraps negative indexes: with three colors, i = -1 picks colors[2]. The
            // OR forces full alpha on the stored RGB.
            return colores.length == 0 ? 0xFFE3AC44 : 0xFF000000 | colores[Math.floorMod(i, colores.length)];
        }
    }

    /** Una habilidad del jefe, con su pista y su fase. */
    record Habilidad(String nombre, String pista, int fase) {
    }

    /** Una parte del botín: objeto, cantidad, rareza y nombre. */
    record Botin(String item, int min, int max, int rareza, String nombre) {
    }

    /** Los datos de un modo de dificultad. */
    record Modo(int vida, int golpe, int habilidad, int fases, int victorias, long espera,
                int chanceFragmento, int[] premio, List<String> que, long mejor, String reliquia,
                String reliquiaItem, Integer calidad, Boolean trofeo, List<Botin> botin) {
    }

    /** La ficha completa de un jefe. */
    record Ficha(String id, String nombre, String titulo, int dif, boolean principal,
                 String cuerpo, String respaldo, String region, String lugar, String historia,
                 String bloqueo, List<Habilidad> habilidades, long fragmento, List<Modo> modos) {
        int color() {
            return DatosVitrina.COLOR_DIF[Math.max(0, Math.min(DatosVitrina.COLOR_DIF.length - 1, dif))];
        }
    }

    /** El jefe por id, o null. */
    Jefe jefe(String id) {
        for (Region r : regiones) for (Jefe j : r.jefes()) if (j.id().equals(id)) return j;
        return null;
    }

    /** La región de un jefe, o null. */
    Region regionDe(String id) {
        for (Region r : regiones) for (Jefe j : r.jefes()) if (j.id().equals(id)) return r;
        return null;
    }

    int total() {
        int n = 0;
        for (Region r : regiones) n += r.jefes().size();
        return n;
    }

    int vencidos() {
        int n = 0;
        for (Region r : regiones) n += r.vencidos();
        return n;
    }

    /** Cuántos jefes se vencieron en un modo. */
    int vencidosEn(int modo) {
        int n = 0;
        // modo must be 0 to 3. camino always builds victorias with four entries, so any other
        // index throws.
        for (Region r : regiones) for (Jefe j : r.jefes()) n += j.victorias()[modo] > 0 ? 1 : 0;
        return n;
    }

    /** El índice de la última región abierta (0 si ninguna). */
    int frente() {
        int k = 0;
        // Keeps the last open region, skipping closed ones in between. 0 also results when none is
        // open, the same as when only the first is.
        for (int i = 0; i < regiones.size(); i++) if (regiones.get(i).abierta()) k = i;
        return k;
    }

    /** El siguiente jefe por vencer en las regiones abiertas: primero los guardianes, luego el
     *  principal. Puede ser null. */
    Jefe siguiente() {
        for (Region r : regiones) {
            if (!r.abierta()) continue;
            // Guardians come before the main boss, and unseen or locked ones are passed over. The
            // first open region with a pending boss decides.
            for (Jefe j : r.guardianes()) if (!j.vencido() && j.abierto()) return j;
            Jefe p = r.principal();
            if (p != null && !p.vencido() && p.abierto()) return p;
        }
        return null;
    }

    // --- Lectura del JSON ----------------------------------------------------------------

    static DatosJefes camino(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        DatosJefes d = new DatosJefes();
        d.aca = o.has("here") ? o.get("here").getAsInt() : 0;
        // Unlike the other keys, "regions" and "bosses" have no fallback and must be present.
        for (JsonElement e : o.getAsJsonArray("regions")) {
            JsonObject r = e.getAsJsonObject();
            List<Jefe> jefes = new ArrayList<>();
            for (JsonElement je : r.getAsJsonArray("bosses")) {
                JsonObject b = je.getAsJsonObject();
                int[] v = new int[4];
                if (b.has("wins")) {
                    JsonArray a = b.getAsJsonArray("wins");
                    // Wins past the fourth are ignored, and missing ones stay 0.
                    for (int i = 0; i < 4 && i < a.size(); i++) v[i] = a.get(i).getAsInt();
                }
                jefes.add(new Jefe(texto(b, "id", ""), bool(b, "main"), entero(b, "dif", 0),
                        texto(b, "body", ""), texto(b, "alt", ""), bool(b, "seen"),
                        texto(b, "name", "???"), texto(b, "title", ""), texto(b, "place", ""),
                        texto(b, "lock", ""), v, entero(b, "today", 0)));
            }
            int[] colores = new int[0];
            if (r.has("colors")) {
                JsonArray a = r.getAsJsonArray("colors");
                colores = new int[a.size()];
                for (int i = 0; i < a.size(); i++) colores[i] = a.get(i).getAsInt();
            }
            d.regiones.add(new Region(entero(r, "n", 0), texto(r, "name", "???"),
                    bool(r, "open"), colores, jefes));
        }
        return d;
    }

    /** Convierte el JSON de una ficha. */
    static Ficha ficha(String json) {
        return ficha(JsonParser.parseString(json).getAsJsonObject());
    }

    static Ficha ficha(JsonObject o) {
        List<Habilidad> hab = new ArrayList<>();
        if (o.has("skills")) for (JsonElement e : o.getAsJsonArray("skills")) {
            JsonObject h = e.getAsJsonObject();
            hab.add(new Habilidad(texto(h, "n", "?"), texto(h, "h", ""), entero(h, "f", 0)));
        }
        List<Modo> modos = new ArrayList<>();
        // "modes" is required here in the same way.
        for (JsonElement e : o.getAsJsonArray("modes")) {
            JsonObject m = e.getAsJsonObject();
            int[] premio = new int[4];
            if (m.has("reward")) {
                JsonArray a = m.getAsJsonArray("reward");
                for (int i = 0; i < 4 && i < a.size(); i++) premio[i] = a.get(i).getAsInt();
            }
            List<String> que = new ArrayList<>();
            if (m.has("about")) for (JsonElement x : m.getAsJsonArray("about")) que.add(x.getAsString());
            List<Botin> botin = new ArrayList<>();
            if (m.has("loot")) for (JsonElement x : m.getAsJsonArray("loot")) {
                JsonObject l = x.getAsJsonObject();
                botin.add(new Botin(texto(l, "item", "minecraft:barrier"), entero(l, "min", 1),
                        entero(l, "max", 1), entero(l, "rar", 0), texto(l, "n", "")));
            }
            // Without "relic", the relic name, item and quality are all null. Quality is also null
            // when "q" is absent.
            JsonObject r = m.has("relic") ? m.getAsJsonObject("relic") : null;
            modos.add(new Modo(entero(m, "hp", 0), entero(m, "hit", 0), entero(m, "skill", 0),
                    entero(m, "phases", 2), entero(m, "wins", 0),
                    m.has("wait") ? m.get("wait").getAsLong() : 0,
                    entero(m, "fragChance", 0), premio, que,
                    m.has("best") ? m.get("best").getAsLong() : 0,
                    r == null ? null : texto(r, "name", ""),
                    r == null ? null : texto(r, "item", "minecraft:amethyst_shard"),
                    r != null && r.has("q") ? r.get("q").getAsInt() : null,
                    m.has("trophy") ? m.get("trophy").getAsBoolean() : null, botin));
        }
        // Pads to four modes so callers can index by MODOS. A ficha with two modes gets two empty
        // ones with 2 phases and no relic or trophy.
        while (modos.size() < 4) modos.add(new Modo(0, 0, 0, 2, 0, 0, 0, new int[4],
                List.of(), 0, null, null, null, null, List.of()));
        return new Ficha(texto(o, "id", ""), texto(o, "name", "?"), texto(o, "title", ""),
                entero(o, "dif", 0), bool(o, "main"), texto(o, "body", ""), texto(o, "alt", ""),
                texto(o, "region", ""), texto(o, "place", ""), texto(o, "story", ""),
                texto(o, "lock", ""), hab, o.has("frag") ? o.get("frag").getAsLong() : 0, modos);
    }

    private static String texto(JsonObject o, String k, String si) {
        // A JSON null is treated like an absent key and gets the fallback.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : si;
    }

    private static int entero(JsonObject o, String k, int si) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : si;
    }

    private static boolean bool(JsonObject o, String k) {
        // Absent or JSON null reads as false.
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    // --- Datos de prueba (belrebex:prueba/jefes.json) -------------------------------------

    /** El camino y las fichas de prueba, leídos del recurso; si no se puede leer, queda vacío. */
    static DatosJefes prueba() {
        ResourceLocation rl = new ResourceLocation("belrebex", "prueba/jefes.json");
        // Any failure here, whether the resource is missing or the JSON is malformed, goes to the
        // catch. The result is an empty path still marked as test data.
        try (InputStreamReader r = new InputStreamReader(Minecraft.m_91087_()
                .m_91098_().m_215595_(rl), StandardCharsets.UTF_8)) {
            StringBuilder s = new StringBuilder();
            char[] buf = new char[8192];
            int n;
            while ((n = r.read(buf)) > 0) s.append(buf, 0, n);
            JsonObject o = JsonParser.parseString(s.toString()).getAsJsonObject();
            // camino takes a string, so the nested object is serialized and parsed again.
            DatosJefes d = camino(o.getAsJsonObject("camino").toString());
            for (JsonElement e : o.getAsJsonArray("fichas")) {
                Ficha f = ficha(e.getAsJsonObject());
                // A later ficha with the same id replaces the earlier one.
                d.fichas.put(f.id(), f);
            }
            d.prueba = true;
            return d;
        } catch (Exception e) {
            LogUtils.getLogger()
                    .warn("belrebex: los jefes de prueba no se pudieron leer: {}", e.toString());
            DatosJefes d = new DatosJefes();
            d.prueba = true;
            return d;
        }
    }

    /** El reloj de cuenta regresiva, como en la vitrina. */
    static String reloj(long ms) {
        return DatosVitrina.reloj(ms);
    }

    /** Lo que falta, en horas y minutos ("4 h", "4 h 12 min", "40 min"); al menos un minuto. */
    static String falta(long ms) {
        // Division truncates, with a floor of one minute: 30 000 ms → "1 min", 3 720 000 ms → "1 h
        // 2 min", 7 200 000 ms → "2 h". Negative values also give "1 min".
        long min = Math.max(1, ms / 60000);
        return min >= 60 ? (min / 60) + " h" + (min % 60 > 0 ? " " + (min % 60) + " min" : "")
                : min + " min";
    }
}
