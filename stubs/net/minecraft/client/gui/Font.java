package net.minecraft.client.gui;

import anfitrion.Registro;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in de net.minecraft.client.gui.Font: letras de 6 px (7 en negrita) y 9 de alto. No dibuja:
 * anota cada texto en el Registro con su sitio en la pantalla.
 */
public class Font {
    public final int f_92710_ = 9;

    public enum DisplayMode { NORMAL }

    private static int ancho(Style e) {
        // Every character is 6 px wide, or 7 in bold, whatever the glyph. The game uses each
        // glyph's own advance, so widths and wrap points here differ from the game's for narrow or
        // wide letters.
        return e.negrita ? 7 : 6;
    }

    public int m_92895_(String s) {
        return m_92724_(FormattedCharSequence.conCodigos(s, Style.f_131099_));
    }

    public int m_92724_(FormattedCharSequence s) {
        int[] w = {0};
        s.accept((i, e, c) -> {
            w[0] += ancho(e);
            return true;
        });
        return w[0];
    }

    /** El trozo del principio que cabe en el ancho. */
    public String m_92834_(String s, int ancho) {
        for (int i = 1; i <= s.length(); i++) {
            if (m_92895_(s.substring(0, i)) > ancho) return s.substring(0, i - 1);
        }
        return s;
    }

    /** Parte en renglones que caben en el ancho, cortando en los espacios si puede. */
    public List<FormattedCharSequence> m_92923_(Component texto, int ancho) {
        List<Style> estilos = new ArrayList<>();
        List<Integer> letras = new ArrayList<>();
        texto.m_7532_().accept((i, e, c) -> {
            estilos.add(e);
            letras.add(c);
            return true;
        });
        List<FormattedCharSequence> renglones = new ArrayList<>();
        int desde = 0, espacio = -1, w = 0;
        for (int i = 0; i < letras.size(); i++) {
            int c = letras.get(i);
            if (c == '\n') {
                renglones.add(trozo(estilos, letras, desde, i));
                desde = i + 1;
                espacio = -1;
                w = 0;
                continue;
            }
            w += ancho(estilos.get(i));
            if (w > ancho && i > desde) {
                int corte = espacio > desde ? espacio : i;
                renglones.add(trozo(estilos, letras, desde, corte));
                desde = corte == espacio ? corte + 1 : corte;
                espacio = -1;
                w = 0;
                for (int k = desde; k <= i; k++) w += ancho(estilos.get(k));
            }
            if (c == ' ') espacio = i;
        }
        if (desde < letras.size() || renglones.isEmpty()) renglones.add(trozo(estilos, letras, desde, letras.size()));
        return renglones;
    }

    private static FormattedCharSequence trozo(List<Style> estilos, List<Integer> letras, int a, int b) {
        return sink -> {
            for (int k = a; k < b; k++) {
                if (!sink.accept(k - a, estilos.get(k), letras.get(k))) return false;
            }
            return true;
        };
    }

    public int m_271703_(String s, float x, float y, int color, boolean sombra, Matrix4f m,
                         MultiBufferSource buffers, DisplayMode modo, int fondo, int luz) {
        return m_272191_(FormattedCharSequence.conCodigos(s, Style.f_131099_), x, y, color, sombra, m, buffers, modo, fondo, luz);
    }

    /** Anota el texto visible, sin codigos §, en el punto (x, y) llevado a la pantalla por la matriz. */
    public int m_272191_(FormattedCharSequence s, float x, float y, int color, boolean sombra, Matrix4f m,
                         MultiBufferSource buffers, DisplayMode modo, int fondo, int luz) {
        StringBuilder sb = new StringBuilder();
        s.accept((i, e, c) -> {
            sb.appendCodePoint(c);
            return true;
        });
        String visible = sb.toString().replaceAll("§.?", "");
        if (!visible.isEmpty()) {
            Vector3f p = m.transformPosition(new Vector3f(x, y, 0));
            Registro.texto(visible, p.x, p.y);
        }
        return (int) x + m_92724_(s) + (sombra ? 1 : 0);
    }
}
