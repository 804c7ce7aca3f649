package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Stand-in de net.minecraft.client.gui.components.EditBox: campo de texto que se edita de verdad
 * con foco (letras, borrar, flechas, inicio y fin), con filtro, largo maximo y aviso de cambios.
 */
public class EditBox extends AbstractWidget {
    private final Font fuente;
    private String valor = "";
    private int cursor;
    private int maximo = 32;
    private Predicate<String> filtro = s -> true;
    private Consumer<String> responder;
    private Component ayuda;
    private boolean borde = true;

    public EditBox(Font fuente, int x, int y, int ancho, int alto, Component mensaje) {
        super(x, y, ancho, alto, mensaje);
        this.fuente = fuente;
    }

    public void m_257771_(Component ayuda) {
        this.ayuda = ayuda;
    }

    /** El color del texto: no se anota. */
    public void m_94202_(int color) {
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filtro) {
        this.filtro = filtro;
    }

    public void m_94199_(int maximo) {
        this.maximo = maximo;
        if (valor.length() > maximo) poner(valor.substring(0, maximo), cursor);
    }

    public void m_94182_(boolean borde) {
        this.borde = borde;
    }

    public void m_94144_(String v) {
        if (filtro.test(v)) poner(v.length() > maximo ? v.substring(0, maximo) : v, Integer.MAX_VALUE);
    }

    public String m_94155_() {
        return valor;
    }

    /** El parpadeo del cursor: aqui no hace falta. */
    public void m_94120_() {
    }

    private void poner(String v, int c) {
        valor = v;
        cursor = Math.max(0, Math.min(c, v.length()));
        if (responder != null) responder.accept(v);
    }

    private void editar(String v, int c) {
        if (filtro.test(v)) poner(v, c);
    }

    private boolean escribe() {
        return f_93624_ && m_93696_();
    }

    @Override
    public boolean m_5534_(char letra, int mods) {
        if (!escribe() || letra == '§' || letra < ' ' || letra == 127) return false;
        if (valor.length() < maximo) {
            editar(valor.substring(0, cursor) + letra + valor.substring(cursor), cursor + 1);
        }
        return true;
    }

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        if (!escribe()) return false;
        // Unlike the game, there is no selection, Shift-extend, clipboard copy, paste or Ctrl word
        // jumps, and no select-all.
        switch (tecla) {
            case 259 -> { if (cursor > 0) editar(valor.substring(0, cursor - 1) + valor.substring(cursor), cursor - 1); }
            case 261 -> { if (cursor < valor.length()) editar(valor.substring(0, cursor) + valor.substring(cursor + 1), cursor); }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(valor.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = valor.length();
            default -> { return false; }
        }
        return true;
    }

    /** El texto (o la ayuda si esta vacio y sin foco); con borde va 4 px adentro y centrado en alto. */
    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float parcial) {
        int x = borde ? m_252754_() + 4 : m_252754_();
        int y = borde ? m_252907_() + (f_93619_ - 8) / 2 : m_252907_();
        // No frame, cursor or horizontal scrolling is drawn here, so a value wider than the box is
        // recorded in full.
        if (!valor.isEmpty()) g.m_280056_(fuente, valor, x, y, 0xE0E0E0, true);
        else if (ayuda != null && !m_93696_()) g.m_280649_(fuente, ayuda.m_7532_(), x, y, 0x808080, true);
    }
}
