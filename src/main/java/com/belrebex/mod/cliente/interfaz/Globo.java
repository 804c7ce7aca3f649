package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Globo de ayuda junto al cursor: se pide cada cuadro con {@link #mostrar(Globo)} y se pinta
 * por encima del resto de la interfaz, con un fundido de entrada.
 */
public final class Globo {

    private static final int ANCHO_MAX = 200;

    // Fundido de entrada: el reloj vuelve a arrancar cuando cambia la clave del globo.
    private static final long FUNDIDO_MS = 110;
    /**
     * The fade state is static and shared by every globe, since only one is shown at a time.
     */
    private static Object claveAnterior;
    private static long desde;

    private final Object clave;

    private record Renglon(String texto, int color) {}

    private final List<Renglon> renglones = new ArrayList<>();
    private String titulo;
    private int colorTitulo = 0xFFFFFFFF;
    private Icono icono;

    private Globo(Object clave) {
        this.clave = clave;
    }

    public static Globo de(Object clave) {
        return new Globo(clave);
    }

    public Globo titulo(String t, int color) {
        this.titulo = t;
        this.colorTitulo = color;
        return this;
    }

    public Globo linea(String t, int color) {
        renglones.add(new Renglon(t, color));
        return this;
    }

    /** Icono a la izquierda del título. */
    public Globo icono(Icono i) {
        this.icono = i;
        return this;
    }

    // Un globo por cuadro; el último pedido reemplaza al anterior.
    private static Globo pendiente;

    /** Se llama cada frame (como {@code setTooltipForNextRenderPass}); reemplaza al anterior. */
    public static void mostrar(Globo g) {
        pendiente = g;
    }

    /** Descarta el globo pendiente al empezar el cuadro. */
    static void empezarCuadro() {
        pendiente = null;
    }

    /** Pinta el globo pendiente, si lo hay, con fundido de entrada. */
    static void dibujar(GuiGraphics g, int mx, int my, int ancho, int alto) {
        var gl = pendiente;
        if (gl == null) {
            // Forgetting the key makes the same globe fade in again after a frame without one.
            claveAnterior = null;
            return;
        }
        // A different key, compared with equals, restarts the fade clock.
        if (!Objects.equals(gl.clave, claveAnterior)) {
            claveAnterior = gl.clave;
            desde = Util.m_137550_();
        }
        // a rises linearly over 110 ms and then holds at 1. For example, at 55 ms it is 0.5 before
        // easing.
        float a = Math.min(1f, (Util.m_137550_() - desde) / (float) FUNDIDO_MS);
        gl.pintar(g, mx, my, ancho, alto, Valor.suave(a));
    }

    /** Dibuja el globo junto al cursor con la entrada {@code a} de 0 a 1 (fundido y leve subida). */
    private void pintar(GuiGraphics g, int mx, int my, int ancho, int alto, float a) {
        // Medir primero (word-wrap), para acomodarlo recién entonces.
        int conIcono = icono == null ? 0 : 22;
        var tit = titulo == null ? List.<FormattedCharSequence>of()
                : Pintar.fuente().m_92923_(Component.m_237113_(titulo), ANCHO_MAX - conIcono);
        List<List<FormattedCharSequence>> cuerpo = new ArrayList<>();
        int w = 0;
        for (var l : tit) {
            w = Math.max(w, Pintar.fuente().m_92724_(l) + conIcono);
        }
        // Lines are 10 px tall, and the header is at least as tall as the 18 px icon.
        int h = Math.max(tit.size() * 10, icono != null ? 18 : 0);
        // The 4 px gap between header and body only exists when both are present. The drawing
        // repeats this rule.
        if (!renglones.isEmpty() && h > 0) {
            h += 4;
        }
        for (var r : renglones) {
            var partes = Pintar.fuente().m_92923_(Component.m_237113_(r.texto()), ANCHO_MAX);
            cuerpo.add(partes);
            for (var l : partes) {
                w = Math.max(w, Pintar.fuente().m_92724_(l));
            }
            h += partes.size() * 10;
        }

        // Al lado del cursor; si no entra a la derecha, pasa a la izquierda.
        int x = mx + 12;
        int y = my - 12;
        // The 12 px margin is checked against the screen's right edge. On the left side the globe
        // ends 16 px before the cursor.
        if (x + w + 12 > ancho) {
            x = mx - w - 16;
        }
        // This keeps a 4 px margin above and 12 px below. If the globe is taller than the screen,
        // the top margin wins.
        y = Math.max(4, Math.min(y, alto - h - 12));
        x = Math.max(4, x);

        var pose = g.m_280168_();
        pose.m_85836_();
        // Z alto para quedar por encima del resto de la interfaz, más la leve subida de entrada.
        pose.m_252880_(0, (1f - a) * 3f, 400);
        int acento = 0xFF3A3842;
        // Sombra → borde oscuro → aro claro → cuerpo oscuro → línea de acento arriba.
        int x0 = x - 6;
        int y0 = y - 6;
        int x1 = x + w + 6;
        int y1 = y + h + 5;
        Pintar.rect(g, x0 + 2, y0 + 3, x1 + 2, y1 + 3, Pintar.alfa(0x70000000, a)); // sombra suave
        Pintar.rect(g, x0, y0, x1, y1, Pintar.alfa(0xFF0A090D, a)); // borde oscuro
        Pintar.rect(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, Pintar.alfa(0xFFE3AC44, a * 0.85f)); // aro dorado
        Pintar.rect(g, x0 + 2, y0 + 2, x1 - 2, y1 - 2, Pintar.alfa(0xFF100F14, a)); // cuerpo
        Pintar.rect(g, x0 + 2, y0 + 2, x1 - 2, y0 + 3, Pintar.alfa(acento, a)); // línea de acento arriba

        // Text is skipped while the globe is still almost transparent.
        if (a > .05f) {
            int ty = y;
            if (icono != null) {
                Pintar.icono(g, icono, x, y, 1, 1, a);
            }
            // Con una sola línea de título, el texto baja al centro del icono; si wrapea, queda arriba.
            int nudge = icono != null && tit.size() == 1 ? 4 : 0;
            for (var l : tit) {
                Pintar.texto(g, l, x + conIcono, ty + nudge, Pintar.alfa(colorTitulo, a), true);
                ty += 10;
            }
            ty = Math.max(ty, y + (icono != null ? 18 : 0)); // el cuerpo nunca invade el icono
            // This matches the gap added in the measurement, so the body lands within the measured
            // height.
            if (!renglones.isEmpty() && ty > y) ty += 4;
            for (int i = 0; i < renglones.size(); i++) {
                for (var l : cuerpo.get(i)) {
                    Pintar.texto(g, l, x, ty, Pintar.alfa(renglones.get(i).color(), a), true);
                    ty += 10;
                }
            }
        }
        pose.m_85849_();
    }
}
