package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Junta lo que pinta el menu en buffers persistentes (colores, iconos y
 * textos) y los manda juntos, en pocas llamadas de dibujo.
 */
public final class Lote {

    private Lote() {
    }

    // Persistentes y reusados entre frames.
    private static final BufferBuilder COLORES = new BufferBuilder(65536);
    private static final BufferBuilder ICONOS = new BufferBuilder(16384);
    private static final MultiBufferSource.BufferSource TEXTOS =
            MultiBufferSource.m_109898_(new BufferBuilder(65536));

    private static boolean activo; // entre empezar() y terminar()
    static int tramos;   // drawcalls mandados \u2014 leer y resetear con leerTramos()

    /**
     * Drawcalls mandados desde la ultima lectura; la lectura los vuelve a cero.
     */
    public static int leerTramos() {
        int t = tramos;
        tramos = 0;
        return t;
    }

    // ¿el lote esta abierto?
    static boolean activo() {
        return activo;
    }

    /**
     * Abre el lote. No hace nada si ya esta abierto.
     */
    public static void empezar() {
        // A nested empezar() keeps adding to the open batch. Only terminar() closes it.
        if (!activo) {
            activo = true;
            abrir();
        }
    }

    private static void abrir() {
        COLORES.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        ICONOS.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
    }

    // Vacia todo lo acumulado al renderizador y vuelve a abrir los buffers.
    public static void cortar() {
        // Lets later drawing outside the batch land above everything batched so far.
        if (!activo)
            return;
        mandar();
        abrir();
    }

    /**
     * Cierra el lote y manda lo acumulado al renderizador. No-op si no se abrio.
     */
    public static void terminar() {
        if (!activo)
            return;
        mandar();
        activo = false;
    }

    // Primero los colores, despues los iconos y al final los textos.
    private static void mandar() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        // A null result means nothing was added. No draw is sent and tramos is not counted.
        BufferBuilder.RenderedBuffer c = COLORES.m_231168_();
        if (c != null) {
            // Each shader must match the vertex format opened in abrir(). Change them together.
            RenderSystem.setShader(GameRenderer::m_172811_);
            BufferUploader.m_231202_(c);
            tramos++;
        }
        BufferBuilder.RenderedBuffer i = ICONOS.m_231168_();
        if (i != null) {
            RenderSystem.setShader(GameRenderer::m_172820_);
            RenderSystem.setShaderTexture(0, Icono.ATLAS);
            BufferUploader.m_231202_(i);
            tramos++;
        }
        RenderSystem.enableDepthTest();
        // Text goes out last, so it covers colors and icons. It is not counted in tramos.
        TEXTOS.m_109911_(); // las letras, al final
    }

    // -- las formas

    /**
     * Cuadro con un color arriba y otro abajo: el color por vertice interpola y
     * hace el gradiente.
     */
    static void rect(Matrix4f p, float x0, float y0, float x1, float y1, int arriba, int abajo) {
        // Empty or inverted rectangles add nothing.
        if (x1 <= x0 || y1 <= y0)
            return;
        // The corner order is top-left, bottom-left, bottom-right, top-right. cuad and the icon
        // quads follow the same order.
        color(COLORES.m_252986_(p, x0, y0, 0), arriba);
        color(COLORES.m_252986_(p, x0, y1, 0), abajo);
        color(COLORES.m_252986_(p, x1, y1, 0), abajo);
        color(COLORES.m_252986_(p, x1, y0, 0), arriba);
    }

    /** Cuadrilatero suelto de un color, con los vertices en el orden dado. */
    static void cuad(Matrix4f p, float x0, float y0, float x1, float y1,
                     float x2, float y2, float x3, float y3, int argb) {
        color(COLORES.m_252986_(p, x0, y0, 0), argb);
        color(COLORES.m_252986_(p, x1, y1, 0), argb);
        color(COLORES.m_252986_(p, x2, y2, 0), argb);
        color(COLORES.m_252986_(p, x3, y3, 0), argb);
    }

    private static void color(VertexConsumer v, int argb) {
        // Alpha goes last. For example, 0xFF26252C gives r 0x26, g 0x25, b 0x2C, a 0xFF.
        v.m_6122_(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24 & 0xFF).m_5752_();
    }

    /**
     * Una figurita: la casilla del atlas en el rectangulo, con la luz y la
     * opacidad dadas.
     */
    static void icono(Matrix4f p, float x0, float y0, float x1, float y1,
                      float u0, float v0, float u1, float v1, float luz, float opacidad) {
        // el azul va un poco mas alto que el rojo y el verde
        float b = Math.min(1f, luz * 1.04f);
        // The blue boost is capped at 1. For example, luz 0.9 gives b 0.936.
        ICONOS.m_252986_(p, x0, y0, 0).m_7421_(u0, v0).m_85950_(luz, luz, b, opacidad).m_5752_();
        ICONOS.m_252986_(p, x0, y1, 0).m_7421_(u0, v1).m_85950_(luz, luz, b, opacidad).m_5752_();
        ICONOS.m_252986_(p, x1, y1, 0).m_7421_(u1, v1).m_85950_(luz, luz, b, opacidad).m_5752_();
        ICONOS.m_252986_(p, x1, y0, 0).m_7421_(u1, v0).m_85950_(luz, luz, b, opacidad).m_5752_();
    }

    /**
     * Una casilla del atlas teñida con un color argb.
     */
    static void iconoTenido(Matrix4f p, float x0, float y0, float x1, float y1,
                            float u0, float v0, float u1, float v1, int argb) {
        // Channels scale to 0..1. For example, 0x80FFFFFF gives alpha about 0.502.
        float a = (argb >>> 24 & 0xFF) / 255f;
        float r = (argb >> 16 & 0xFF) / 255f;
        float g = (argb >> 8 & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        ICONOS.m_252986_(p, x0, y0, 0).m_7421_(u0, v0).m_85950_(r, g, b, a).m_5752_();
        ICONOS.m_252986_(p, x0, y1, 0).m_7421_(u0, v1).m_85950_(r, g, b, a).m_5752_();
        ICONOS.m_252986_(p, x1, y1, 0).m_7421_(u1, v1).m_85950_(r, g, b, a).m_5752_();
        ICONOS.m_252986_(p, x1, y0, 0).m_7421_(u1, v0).m_85950_(r, g, b, a).m_5752_();
    }

    // -- las letras

    static void texto(net.minecraft.client.gui.Font f, String s, float x, float y, int color,
                      boolean sombra, Matrix4f p) {
        // Text waits in TEXTOS and only appears at the next cortar() or terminar(). 0 means no
        // background, and 0xF000F0 is full brightness.
        f.m_271703_(s, x, y, color, sombra, p, TEXTOS, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    static void texto(net.minecraft.client.gui.Font f, FormattedCharSequence s,
                      float x, float y, int color, boolean sombra, Matrix4f p) {
        f.m_272191_(s, x, y, color, sombra, p, TEXTOS, Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }
}
