/*
 * Drawing helpers for the GUI. Each primitive checks Lote.activo(): when it is true, the geometry
 * goes to Lote along with the current pose matrix; otherwise it falls back to a GuiGraphics call,
 * and linea, poligono and poligonoHueco draw nothing at all. Composite shapes such as bisel,
 * ventana, brillo, marco, barra and ficha are only stacks of rect calls, so later rects paint over
 * earlier ones and the call order decides the look. Colours come from Tema and are adjusted with
 * alfa and mezclar. The clipping helpers call Lote.cortar() before touching the clip.
 */
package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Pinceles de la interfaz: dibujan sobre el Lote cuando está activo y, si no,
 * directamente con GuiGraphics.
 */
public final class Pintar {

    /**
     * Only static helpers; instances are never created.
     */
    private Pintar() {
    }

    public static Font fuente() {
        // The font is fetched again on every call, so each text helper sees the client's current
        // font.
        return Minecraft.m_91087_().f_91062_;
    }

    // ======================================================
    // Color
    // ======================================================

    /** Multiplica el alfa de un color ARGB (fundidos y destellos). */
    public static int alfa(int argb, float factor) {
        // The factor is clamped to [0,1], so this can only fade a colour, never strengthen it. For
        // example, 0x80FF0000 with factor 0.5 gives alpha round(128*0.5)=64, which is 0x40FF0000;
        // RGB is kept untouched.
        int al = Math.round(((argb >>> 24) & 0xFF) * Math.max(0f, Math.min(1f, factor)));
        return (al << 24) | (argb & 0xFFFFFF);
    }

    /** Mezcla dos colores ARGB por canales. */
    public static int mezclar(int desde, int hasta, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int r = 0;
        // The loop steps through the four 8-bit channels at shifts 0, 8, 16 and 24, alpha
        // included. Each result lies between the two inputs, so it never spills into the next
        // channel. For example, mezclar(0xFF000000, 0xFFFFFFFF, 0.5f) gives 0xFF808080
        // (round(127.5)=128).
        for (int s = 0; s < 32; s += 8) {
            int ca = (desde >>> s) & 0xFF;
            int cb = (hasta >>> s) & 0xFF;
            r |= Math.round(ca + (cb - ca) * t) << s;
        }
        return r;
    }

    // ======================================================
    // Primitivas
    // ======================================================

    public static void rect(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // Without Lote the corners are passed as given, so this path relies on the caller's order.
        if (!Lote.activo()) {
            g.m_280509_(x0, y0, x1, y1, color);
            return;
        }
        // In the Lote path the corners are put into min/max order, and the same colour is given
        // for both edges of Lote's two-colour rect.
        Lote.rect(g.m_280168_().m_85850_().m_252922_(), Math.min(x0, x1), Math.min(y0, y1),
                Math.max(x0, x1), Math.max(y0, y1), color, color);
    }

    public static void degradado(GuiGraphics g, int x0, int y0, int x1, int y1,
                                 int arriba, int abajo) {
        if (!Lote.activo()) {
            g.m_280024_(x0, y0, x1, y1, arriba, abajo);
            return;
        }
        // Unlike rect, the corners are forwarded to Lote without min/max ordering.
        Lote.rect(g.m_280168_().m_85850_().m_252922_(), x0, y0, x1, y1, arriba, abajo);
    }

    /** Segmento de grosor variable. Solo con el Lote activo. */
    public static void linea(GuiGraphics g, float x0, float y0, float x1, float y1,
                             float grosor, int color) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float largo = (float) Math.sqrt(dx * dx + dy * dy);
        // Segments shorter than 0.01 px are skipped, which also avoids dividing by a zero length.
        if (!Lote.activo() || largo < 0.01f) return;
        // (nx, ny) is the perpendicular (-dy, dx) scaled to half the thickness. For example, from
        // (0,0) to (10,0) with grosor 2: nx=0 and ny=1, so the quad runs from y=-1 to y=1.
        float nx = -dy / largo * grosor / 2f;
        float ny = dx / largo * grosor / 2f;
        Lote.cuad(g.m_280168_().m_85850_().m_252922_(),
                x0 + nx, y0 + ny, x1 + nx, y1 + ny, x1 - nx, y1 - ny, x0 - nx, y0 - ny, color);
    }

    /**
     * Polígono regular RELLENO, en abanico desde el centro. Solo con el Lote activo.
     */
    public static void poligono(GuiGraphics g, float cx, float cy, float r, int lados,
                                float giro, int color) {
        if (!Lote.activo()) return;
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // If lados is zero or negative, the loop below runs no times and nothing is drawn.
        double paso = Math.PI * 2.0 / lados;
        for (int i = 0; i < lados; i++) {
            double angulo = giro + i * paso;
            double siguiente = angulo + paso;
            float ax = cx + (float) Math.cos(angulo) * r;
            float ay = cy + (float) Math.sin(angulo) * r;
            float bx = cx + (float) Math.cos(siguiente) * r;
            float by = cy + (float) Math.sin(siguiente) * r;
            // Each slice is a triangle (centre, b, a) sent as a quad whose last vertex repeats a.
            // A hexagon, for example, makes six 60° slices starting at the angle giro.
            Lote.cuad(m, cx, cy, bx, by, ax, ay, ax, ay, color);
        }
    }

    /**
     * Anillo REGULAR (poligono hueco) con grosor parejo: cada cara es un
     * trapecio entre radio interior y exterior. Solo con el Lote activo.
     */
    public static void poligonoHueco(GuiGraphics g, float cx, float cy, float r,
                                     int lados, float grosor, int color) {
        // A radius of zero or less draws nothing. Unlike poligono, there is no rotation here: the
        // first vertex sits at angle 0.
        if (!Lote.activo() || r <= 0) return;
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        float afuera = r + grosor / 2f;
        // The inner radius is clamped to 0, so a stroke wider than 2r fills the shape. For
        // example, r=10 and grosor=4 give an outer radius of 12 and an inner radius of 8.
        float adentro = Math.max(0f, r - grosor / 2f);
        double paso = Math.PI * 2.0 / lados;
        for (int i = 0; i < lados; i++) {
            float ca = (float) Math.cos(i * paso);
            float sa = (float) Math.sin(i * paso);
            float cb = (float) Math.cos((i + 1) * paso);
            float sb = (float) Math.sin((i + 1) * paso);
            // One quad per side, going inner b, inner a, outer a, outer b.
            Lote.cuad(m, cx + cb * adentro, cy + sb * adentro, cx + ca * adentro, cy + sa * adentro,
                    cx + ca * afuera, cy + sa * afuera, cx + cb * afuera, cy + sb * afuera, color);
        }
    }

    /**
     * Bisel pixel-art: borde, relleno, luz arriba-izquierda y sombra
     * abajo-derecha, con el kit de 4 colores.
     */
    public static void bisel(GuiGraphics g, int x0, int y0, int x1, int y1,
                             int fondo, int luz, int sombra, int borde) {
        // Layering order: the border colour fills the whole box, then fondo insets it by 1 px.
        // Light covers the top row and left column, and shadow covers the bottom row and right
        // column. The shadow is drawn last, so it wins the bottom-left pixel, while the top-right
        // pixel stays light.
        rect(g, x0, y0, x1, y1, borde);
        rect(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, fondo);
        rect(g, x0 + 1, y0 + 1, x1 - 1, y0 + 2, luz);
        rect(g, x0 + 1, y0 + 2, x0 + 2, y1 - 1, luz);
        rect(g, x0 + 1, y1 - 2, x1 - 1, y1 - 1, sombra);
        rect(g, x1 - 2, y0 + 2, x1 - 1, y1 - 2, sombra);
    }

    /** Panel de inventario: caja gris con su bisel. */
    public static void panel(GuiGraphics g, int x0, int y0, int x1, int y1) {
        bisel(g, x0, y0, x1, y1, Tema.PANEL, Tema.PANEL_LUZ, Tema.PANEL_SOMBRA, Tema.NEGRO);
    }

    /** Hueco hundido: luz oscurecida arriba y sombra clara abajo. */
    public static void hundido(GuiGraphics g, int x0, int y0, int x1, int y1, int fondo) {
        // The usual lighting is inverted: the top-left edge gets fondo mixed 55% toward NEGRO, and
        // the bottom-right gets the lighter HONDO_LUZ, so the box reads as sunken.
        bisel(g, x0, y0, x1, y1, fondo, mezclar(fondo, Tema.NEGRO, 0.55f), Tema.HONDO_LUZ, Tema.NEGRO);
    }

    /**
     * Ventana: sombra dura, marco negro, filete dorado y relleno con su bisel,
     * con las esquinas doradas en escalera.
     */
    public static void ventana(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // The drop shadow is offset 4 px right and 6 px down at alpha 0x66. It is drawn first, so
        // the window covers it except along that offset strip.
        rect(g, x0 + 4, y0 + 6, x1 + 4, y1 + 6, 0x66000000);
        rect(g, x0, y0, x1, y1, Tema.NEGRO);
        // Nested 1-px frames: black, then gold at 80% alpha, then black. The VENTANA fill starts 3
        // px in, with 2-px light and shade bands.
        rect(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, alfa(Tema.ORO, 0.8f));
        rect(g, x0 + 2, y0 + 2, x1 - 2, y1 - 2, Tema.NEGRO);
        rect(g, x0 + 3, y0 + 3, x1 - 3, y1 - 3, Tema.VENTANA);
        rect(g, x0 + 3, y0 + 3, x1 - 3, y0 + 5, Tema.VENTANA_LUZ);
        rect(g, x0 + 3, y0 + 5, x0 + 5, y1 - 3, Tema.VENTANA_LUZ);
        rect(g, x0 + 3, y1 - 5, x1 - 3, y1 - 3, Tema.VENTANA_SOMBRA);
        rect(g, x1 - 5, y0 + 5, x1 - 3, y1 - 5, Tema.VENTANA_SOMBRA);
        // The corners are mirrored through the signs of dx and dy. The right and bottom anchors
        // use x1-1 and y1-1 so they start on the last pixel inside the box.
        esquina(g, x0, y0, 1, 1);
        esquina(g, x1 - 1, y0, -1, 1);
        esquina(g, x0, y1 - 1, 1, -1);
        esquina(g, x1 - 1, y1 - 1, -1, -1);
    }

    /**
     * Draws an L-shaped ornament: light-gold arms 9x3 and 3x9, inner gold arms one pixel in, and a
     * 2x2 gold stud at offset 4. Negative dx or dy turn every box toward the inside of the window.
     */
    private static void esquina(GuiGraphics g, int x, int y, int dx, int dy) {
        caja(g, x, y, x + dx * 9, y + dy * 3, Tema.ORO_CLARO);
        caja(g, x, y, x + dx * 3, y + dy * 9, Tema.ORO_CLARO);
        caja(g, x + dx, y + dy, x + dx * 8, y + dy * 2, Tema.ORO);
        caja(g, x + dx, y + dy, x + dx * 2, y + dy * 8, Tema.ORO);
        caja(g, x + dx * 4, y + dy * 4, x + dx * 6, y + dy * 6, Tema.ORO);
    }

    /**
     * Orders the corners so the negative extents from esquina stay valid even when rect takes its
     * non-Lote path, which does not reorder them.
     */
    private static void caja(GuiGraphics g, int ax, int ay, int bx, int by, int color) {
        rect(g, Math.min(ax, bx), Math.min(ay, by), Math.max(ax, bx), Math.max(ay, by), color);
    }

    /** Brillo que se expande hacia AFUERA del borde (no llena por dentro). */
    public static void brillo(GuiGraphics g, int x0, int y0, int x1, int y1, int color, float fuerza) {
        // A near-zero strength draws nothing, so glow animations can pass zero freely.
        if (fuerza <= 0.01f) return;
        // Three 1-px rings sit outside the box with alpha factors fuerza*0.5/i. At fuerza 1 on an
        // opaque colour, the rings get alpha 128, 64 and 43.
        for (int i = 1; i <= 3; i++) {
            int c = alfa(color, fuerza * (0.5f / i));
            // The top and bottom rows span the full ring width, and the side columns skip those
            // rows, so no corner pixel is blended twice.
            rect(g, x0 - i, y0 - i, x1 + i, y0 - i + 1, c);
            rect(g, x0 - i, y1 + i - 1, x1 + i, y1 + i, c);
            rect(g, x0 - i, y0 - i + 1, x0 - i + 1, y1 + i - 1, c);
            rect(g, x1 + i - 1, y0 - i + 1, x1 + i, y1 + i - 1, c);
        }
    }

    /** Marco de 1 px (selección). */
    public static void marco(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // The side columns are shortened by one pixel at each end, so translucent colours are
        // never doubled at the corners.
        rect(g, x0, y0, x1, y0 + 1, color);
        rect(g, x0, y1 - 1, x1, y1, color);
        rect(g, x0, y0 + 1, x0 + 1, y1 - 1, color);
        rect(g, x1 - 1, y0 + 1, x1, y1 - 1, color);
    }

    // ======================================================
    // Recortes
    // ======================================================

    public static void recortar(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // Both corners are transformed by the current pose matrix, so the clip follows any
        // translation or scaling applied earlier.
        Lote.cortar();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        Vector4f inicio = m.transform(new Vector4f(x0, y0, 0, 1));
        Vector4f fin = m.transform(new Vector4f(x1, y1, 0, 1));
        // floor and ceil widen the box to whole pixels. For example, a shift of 10.5 maps x0=0 to
        // 10 and x1=20 to 31.
        g.m_280588_((int) Math.floor(inicio.x), (int) Math.floor(inicio.y),
                (int) Math.ceil(fin.x), (int) Math.ceil(fin.y));
    }

    /**
     * This is the counterpart to recortar and also calls Lote.cortar() first.
     */
    public static void sinRecorte(GuiGraphics g) {
        Lote.cortar();
        g.m_280618_();
    }

    // ======================================================
    // Iconos
    // ======================================================

    public static void icono(GuiGraphics g, Icono i, int x, int y, int escala) {
        // Uses full brightness and full opacity.
        icono(g, i, x, y, escala, 1f, 1f);
    }

    public static void icono(GuiGraphics g, Icono i, int x, int y, int escala,
                             float luz, float opacidad) {
        if (Lote.activo()) {
            // Vía Lote: coordenadas UV normalizadas sobre el atlas de 256x144.
            float aw = Icono.ANCHO_ATLAS, ah = Icono.ALTO_ATLAS;
            // The on-screen size is the atlas cell scaled by escala, and the UVs are the cell
            // edges divided by the atlas size. For example, u=16 and ancho=16 give the range
            // 0.0625 to 0.125 on a 256-wide atlas.
            Lote.icono(g.m_280168_().m_85850_().m_252922_(),
                    x, y, x + i.ancho * escala, y + i.alto * escala,
                    i.u / aw, i.v / ah, (i.u + i.ancho) / aw, (i.v + i.alto) / ah,
                    luz, opacidad);
            return;
        }
        // The fallback enables blending and passes luz, luz, luz*1.04 and opacidad to GuiGraphics,
        // so blue is raised 4% over the other channels. The four values are set back to 1 after
        // drawing.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.m_280246_(luz, luz, luz * 1.04f, opacidad);
        g.m_280411_(Icono.ATLAS, x, y, i.ancho * escala, i.alto * escala,
                i.u, i.v, i.ancho, i.alto, Icono.ANCHO_ATLAS, Icono.ALTO_ATLAS);
        g.m_280246_(1f, 1f, 1f, 1f);
    }

    /** Icono en un tinte ARGB. */
    public static void iconoTenido(GuiGraphics g, Icono i, int x, int y, int escala, int argb) {
        if (Lote.activo()) {
            float aw = Icono.ANCHO_ATLAS, ah = Icono.ALTO_ATLAS;
            Lote.iconoTenido(g.m_280168_().m_85850_().m_252922_(),
                    x, y, x + i.ancho * escala, y + i.alto * escala,
                    i.u / aw, i.v / ah, (i.u + i.ancho) / aw, (i.v + i.alto) / ah, argb);
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Unpacks ARGB into 0–1 floats. RGB uses a signed shift with a mask, and alpha uses >>>.
        // For example, 0x80FF8000 gives about (1.0, 0.502, 0.0, 0.502).
        g.m_280246_(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f,
                (argb & 0xFF) / 255f, ((argb >>> 24) & 0xFF) / 255f);
        g.m_280411_(Icono.ATLAS, x, y, i.ancho * escala, i.alto * escala,
                i.u, i.v, i.ancho, i.alto, Icono.ANCHO_ATLAS, Icono.ALTO_ATLAS);
        g.m_280246_(1f, 1f, 1f, 1f);
    }

    // ======================================================
    // Texto
    // ======================================================

    public static int ancho(String s) {
        // Width in GUI pixels as measured by the current font. centrado, derecha and ficha rely on
        // it.
        return fuente().m_92895_(s);
    }

    public static void texto(GuiGraphics g, String s, int x, int y, int color) {
        texto(g, s, x, y, color, true);
    }

    public static void texto(GuiGraphics g, FormattedCharSequence s, int x, int y, int color) {
        texto(g, s, x, y, color, true);
    }

    /**
     * With Lote active, the text and the pose matrix go to Lote.texto; otherwise GuiGraphics draws
     * it directly.
     */
    public static void texto(GuiGraphics g, String s, int x, int y, int color, boolean sombra) {
        if (Lote.activo()) {
            Lote.texto(fuente(), s, x, y, color, sombra, g.m_280168_().m_85850_().m_252922_());
        } else {
            g.m_280056_(fuente(), s, x, y, color, sombra);
        }
    }

    public static void texto(GuiGraphics g, FormattedCharSequence s, int x, int y, int color, boolean sombra) {
        if (Lote.activo()) {
            Lote.texto(fuente(), s, x, y, color, sombra, g.m_280168_().m_85850_().m_252922_());
        } else {
            g.m_280649_(fuente(), s, x, y, color, sombra);
        }
    }

    public static void centrado(GuiGraphics g, String s, int xCentro, int y, int color) {
        // Uses integer division, so a width of 15 starts the text 7 px left of xCentro.
        texto(g, s, xCentro - ancho(s) / 2, y, color);
    }

    /** Texto alineado a la derecha en x. */
    public static void derecha(GuiGraphics g, String s, int xDerecha, int y, int color) {
        texto(g, s, xDerecha - ancho(s), y, color);
    }

    /**
     * Draws the text twice, each pass with its own pose save and restore so the stack is left as
     * found. The shadow colour comes first, with the built-in shadow turned off. The offset is
     * applied before the scale, so corre is in screen pixels: escala 3 gives 1 and escala 4 gives
     * 2.
     */
    public static void grande(GuiGraphics g, String s, int x, int y, int escala, int color, int sombra) {
        PoseStack pose = g.m_280168_();
        int corre = Math.max(1, escala / 2);
        pose.m_85836_();
        pose.m_252880_(x + corre, y + corre, 0);
        pose.m_85841_(escala, escala, 1f);
        texto(g, s, 0, 0, sombra, false);
        pose.m_85849_();
        pose.m_85836_();
        pose.m_252880_(x, y, 0);
        pose.m_85841_(escala, escala, 1f);
        texto(g, s, 0, 0, color, false);
        pose.m_85849_();
    }

    /** Renglones que costará un párrafo en un ancho dado. */
    public static int renglones(String s, int ancho) {
        // Uses the same wrapping as parrafo, so a block's height can be planned in advance as
        // renglones*10.
        return fuente().m_92923_(Component.m_237113_(s), ancho).size();
    }

    /** Párrafo que salta de renglón; devuelve la y tras el último. */
    public static int parrafo(GuiGraphics g, String s, int x, int y, int ancho, int color) {
        for (FormattedCharSequence l : fuente().m_92923_(Component.m_237113_(s), ancho)) {
            texto(g, l, x, y, color, false);
            // Each line advances a fixed 10 px, whatever font height is in use.
            y += 10;
        }
        return y;
    }

    // ======================================================
    // Barras y fichas
    // ======================================================

    /** Barra a tramos por capas: negro → fondo → relleno → luz arriba → sombra abajo. */
    public static void barra(GuiGraphics g, int x0, int y0, int x1, int y1, float frac,
                             int relleno, int luz, int sombra, int tramos) {
        // w is the inner width without the 1-px borders. For example, x0=0, x1=52 and frac 0.25
        // give w=50 and lleno=round(12.5)=13.
        int w = x1 - x0 - 2;
        int lleno = Math.round(w * Math.max(0f, Math.min(1f, frac)));
        rect(g, x0, y0, x1, y1, Tema.NEGRO);
        rect(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xFF111014);
        if (lleno > 0) {
            rect(g, x0 + 1, y0 + 1, x0 + 1 + lleno, y1 - 1, relleno);
            rect(g, x0 + 1, y0 + 1, x0 + 1 + lleno, y0 + 2, luz);
            rect(g, x0 + 1, y1 - 2, x0 + 1 + lleno, y1 - 1, sombra);
        }
        // Dividers are drawn after the fill, so they cut through it too. With tramos 4 and w 50
        // they fall at x0+14, x0+26 and x0+39. A tramos value of 1 or less draws no dividers.
        for (int i = 1; i < tramos; i++) {
            int x = x0 + 1 + Math.round(w * i / (float) tramos);
            rect(g, x, y0 + 1, x + 1, y1 - 1, Tema.NEGRO);
        }
    }

    public static void barraOro(GuiGraphics g, int x0, int y0, int x1, int y1, float frac, int tramos) {
        barra(g, x0, y0, x1, y1, frac, Tema.ORO, Tema.ORO_CLARO, Tema.ORO_OSCURO, tramos);
    }

    /** Ficha oscura: icono + texto. Devuelve su ancho. */
    public static int ficha(GuiGraphics g, Icono i, String s, int x, int y, int color) {
        // The width is an 18-px icon slot, a 4-px gap, the text and 5 px of padding. anchoFicha
        // repeats this formula, so the two must change together.
        int w = 18 + 4 + ancho(s) + 5;
        bisel(g, x, y, x + w, y + 18, Tema.HONDO, Tema.HONDO, Tema.HONDO, Tema.NEGRO);
        icono(g, i, x + 3, y + 1, 1);
        texto(g, s, x + 21, y + 5, color);
        return w;
    }

    /** Ancho que ocupará una ficha con ese texto. */
    public static int anchoFicha(String s) {
        // Must match the width computed in ficha, or layouts built with this value will misalign.
        return 18 + 4 + ancho(s) + 5;
    }

    // ======================================================
    // Formato
    // ======================================================

    public static String numero(long n) {
        // Locale.GERMANY groups thousands with dots, so 1234567 becomes "1.234.567".
        return String.format(Locale.GERMANY, "%,d", n);
    }
}
