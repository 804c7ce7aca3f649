package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

/**
 * Montura para dibujar modelos 3D dentro de la GUI: empuje en Z, voltear Z
 * (-escala) y giros de la vista. Sirve a cualquier dibujo que la encaje.
 */
public final class Vitrina3D {

    private Vitrina3D() {
    }

    /**
     * El dibujo: recibe la pila ya colocada y los buffers, y decide con qué pinta.
     */
    @FunctionalInterface
    public interface Dibujo {
        void dibujar(PoseStack pose, MultiBufferSource.BufferSource buffers);
    }

    /**
     * Dibuja a coordenadas (x, y) píxel de GUI, escala dada, con giro y
     * inclinación en grados. Libera los buffers al terminar.
     */
    public static void dibujar(GuiGraphics g, float x, float y, float escala,
                               float giroY, float inclina, Dibujo d) {
        Lote.cortar(); // vacía el lote pendiente antes de dibujar en 3D

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Z = 150 lifts the model in front of the GUI already drawn.
        pose.m_252880_(x, y, 150f);
        // Negative Z scale flips depth. Because of how the rotations compose, giroY acts on the
        // model before the tilt, and the tilt before the 180 degree turn.
        pose.m_252931_(new Matrix4f().scaling(escala, escala, -escala));
        pose.m_252781_(Axis.f_252403_.m_252977_(180f));
        pose.m_252781_(Axis.f_252529_.m_252977_(inclina));
        pose.m_252781_(Axis.f_252436_.m_252977_(giroY));

        Lighting.m_166384_();
        d.dibujar(pose, g.m_280091_());
        g.m_280262_(); // vacía el lote ANTES de restaurar la luz de la GUI
        Lighting.m_84931_();

        pose.m_85849_();
    }

    /**
     * Sombra pixel-art bajo los pies: filas translúcidas de 1 px con ancho
     * escalonado alrededor de y.
     */
    public static void sombra(GuiGraphics g, float cx, float y, float anchoTotal) {
        int ancho = Math.round(anchoTotal / 2f);
        int cx0 = Math.round(cx);
        int y0 = Math.round(y);
        int color = 0x22000000;
        int pasos = 4;
        for (int i = 0; i < pasos; i++) {
            // For example, anchoTotal 40 gives half-widths 20, 16, 12 and 8. The widest rows sit
            // at y-2 and y+2. Rows y-1 to y+1 are painted twice, so the translucent black stacks
            // darker toward the middle.
            int w = ancho - (i * ancho / (pasos + 1));
            Pintar.rect(g, cx0 - w, y0 - 2 + i, cx0 + w, y0 - 1 + i, color);
            Pintar.rect(g, cx0 - w, y0 + 2 - i, cx0 + w, y0 + 3 - i, color);
        }
    }
}
