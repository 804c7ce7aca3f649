/*
 * Builds text with a separate color for each letter, as a FormattedCharSequence. `de` spreads a
 * palette along the letters, either fixed or sliding with wall-clock time. `onda` colors each
 * letter by a sine wave over its horizontal screen position, then blends that through one of two
 * fixed ramps. `en` and `enCiclo` interpolate palettes through Pintar.mezclar, `legibles` lightens
 * dark entries, and `hex` parses color strings. Fixed results live in one static, unsynchronized
 * map shared by every call.
 */
package com.belrebex.mod.cliente;

import com.belrebex.mod.cliente.interfaz.Pintar;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.FormattedCharSequence;

/**
 * Pintar nombres con colores.
 */
final class NombrePintado {

    /**
     * Textos estaticos ya pintados, para no rehacerlos.
     */
    private static final Map<String, FormattedCharSequence> GUARDADOS = new HashMap<>();

    private NombrePintado() {}

    /**
     * Texto con un degradado de colores por letra, animado o estatico; el estatico se guarda.
     */
    static FormattedCharSequence de(String texto, int[] colores, boolean animado, boolean negrita) {
        String clave = null;
        if (!animado) {
            // The key joins the text, a NUL separator, the bold flag and every color, so the same
            // text with another palette or weight gets its own entry.
            StringBuilder sb = new StringBuilder(texto).append('\0').append(negrita);
            for (int c : colores) sb.append(',').append(c);
            clave = sb.toString();
            FormattedCharSequence guardado = GUARDADOS.get(clave);
            if (guardado != null) return guardado;
        }

        // The phase repeats every 2400 ms; subtracting it from 0.7 of each letter's position makes
        // the palette slide along the text.
        float fase = animado ? (Util.m_137550_() % 2400L) / 2400f : 0;
        MutableComponent comp = Component.m_237119_();
        int largo = texto.length();
        for (int i = 0; i < largo; i++) {
            // For five letters t runs 0, 0.25, 0.5, 0.75, 1; a single letter uses 0 to avoid
            // dividing by zero.
            float t = largo <= 1 ? 0 : (float) i / (largo - 1);
            int color = animado ? enCiclo(colores, t * 0.7f - fase) : en(colores, t);
            comp.m_7220_(Component.m_237113_(String.valueOf(texto.charAt(i)))
                .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(color & 0xFFFFFF)).m_131136_(negrita)));
        }

        FormattedCharSequence s = comp.m_7532_();
        if (clave != null) {
            // Once the map passes 400 entries it is emptied whole, which bounds its size.
            if (GUARDADOS.size() > 400) GUARDADOS.clear();
            GUARDADOS.put(clave, s);
        }
        return s;
    }

    /**
     * Efecto de onda de color que recorre el texto, letra por letra segun su posicion en pantalla.
     */
    static FormattedCharSequence onda(String texto, boolean nova, float x, int anchoPantalla, boolean negrita) {
        // Time wraps every 600 seconds, which keeps the float small enough for the sine below to
        // stay smooth.
        float tiempo = (Util.m_137550_() % 600000L) / 1000f;
        MutableComponent comp = Component.m_237119_();
        for (int i = 0; i < texto.length(); i++) {
            String letra = String.valueOf(texto.charAt(i));
            int ancho = Pintar.ancho(letra) + (negrita ? 1 : 0);
            // Maps the letter's center to -1..1 across the screen; x advances by each letter's
            // width, plus one pixel when bold.
            float ndc = ((x + ancho / 2f) / Math.max(1, anchoPantalla)) * 2 - 1;
            // Yields 0..1, with about 30 radians of wave across the screen that drift as time
            // grows.
            float onda = 0.5f + 0.5f * (float) Math.sin(ndc * 30 - tiempo * 4);
            int color = nova ? supernova(onda) : eclipse(onda);
            comp.m_7220_(Component.m_237113_(letra)
                .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(color)).m_131136_(negrita)));
            x += ancho;
        }
        return comp.m_7532_();
    }

    private static int supernova(float onda) {
        int c = Pintar.mezclar(0xFFD1483A, 0xFFE3AC44, suave(0, 0.6f, onda));
        return Pintar.mezclar(c, 0xFFFFF2CC, suave(0.82f, 1, onda)) & 0xFFFFFF;
    }

    private static int eclipse(float onda) {
        int c = Pintar.mezclar(0xFF4B2A7A, 0xFF8A63D2, suave(0, 0.7f, onda));
        return Pintar.mezclar(c, 0xFF38B6C4, suave(0.88f, 1, onda)) & 0xFFFFFF;
    }

    /**
     * Smoothstep: 0 at or below a, 1 at or above b, eased between; in supernova an onda of 0.3
     * gives t 0.5 and returns 0.5.
     */
    private static float suave(float a, float b, float x) {
        float t = Math.max(0, Math.min(1, (x - a) / (b - a)));
        return t * t * (3 - 2 * t);
    }

    /**
     * Color de la paleta en la posicion dada (0 a 1), interpolado entre vecinos.
     */
    static int en(int[] colores, float posicion) {
        if (colores.length == 0) return 0xFFFFFF;
        if (colores.length == 1) return colores[0];
        // With three colors and position 0.75, x is 1.5 and i is 1, so colors 1 and 2 blend half
        // and half; the min keeps position 1 at i 1 with weight 1.
        float x = Math.max(0, Math.min(1, posicion)) * (colores.length - 1);
        int i = Math.min((int) x, colores.length - 2);
        return Pintar.mezclar(colores[i] | 0xFF000000, colores[i + 1] | 0xFF000000, x - i) & 0xFFFFFF;
    }

    /**
     * Como en, pero la paleta se repite en ciclo.
     */
    static int enCiclo(int[] colores, float posicion) {
        if (colores.length <= 1) return en(colores, 0);
        // Keeps only the fractional part, so -0.25 becomes 0.75; with four colors x is 3 and the
        // blend wraps from the last color to the first.
        float f = posicion - (float) Math.floor(posicion);
        float x = f * colores.length;
        int i = (int) x % colores.length;
        return Pintar.mezclar(colores[i] | 0xFF000000, colores[(i + 1) % colores.length] | 0xFF000000, x - (int) x) & 0xFFFFFF;
    }

    /**
     * Aclara los colores muy oscuros para que se lean.
     */
    static int[] legibles(int[] colores) {
        int[] fuera = colores.clone();
        for (int i = 0; i < fuera.length; i++) {
            int c = fuera[i];
            // Luma with weights 0.299, 0.587 and 0.114; colors under 0.35 move 40 percent toward
            // white.
            float luz = (0.299f * ((c >> 16) & 0xFF) + 0.587f * ((c >> 8) & 0xFF) + 0.114f * (c & 0xFF)) / 255f;
            if (luz < 0.35f) fuera[i] = Pintar.mezclar(c | 0xFF000000, 0xFFFFFFFF, 0.4f) & 0xFFFFFF;
        }
        return fuera;
    }

    /**
     * De un texto hex, con o sin "#", a int; blanco si no se puede leer.
     */
    static int hex(String s) {
        try {
            // Strips every "#" and reads base 16; any parse failure falls back to white.
            return Integer.parseInt(s.trim().replace("#", ""), 16);
        } catch (RuntimeException e) {
            return 0xFFFFFF;
        }
    }
}
