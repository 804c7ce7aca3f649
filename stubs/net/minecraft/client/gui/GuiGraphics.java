package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in de net.minecraft.client.gui.GuiGraphics: la pila de poses es real; rellenos, texturas y
 * recortes no dibujan nada. Los textos van a la Font, que los anota, las imagenes se anotan con su
 * sitio y los objetos van al ItemRenderer, que los anota.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers;

    /**
     * The Minecraft argument is ignored here.
     */
    public GuiGraphics(Minecraft mc, MultiBufferSource.BufferSource buffers) {
        this.buffers = buffers;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return buffers;
    }

    /**
     * Flushing does nothing here, unlike the game, which draws the batched buffers.
     */
    public void m_280262_() {
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
        anfitrion.Registro.relleno(x0, y0, x1, y1, color);
    }

    /**
     * Gradients draw and record nothing here.
     */
    public void m_280024_(int x0, int y0, int x1, int y1, int arriba, int abajo) {
    }

    /**
     * No clipping happens here, so text and images outside a scissor area are still recorded.
     */
    public void m_280588_(int x0, int y0, int x1, int y1) {
    }

    public void m_280618_() {
    }

    /**
     * The colour tint is ignored here.
     */
    public void m_280246_(float r, float g, float b, float a) {
    }

    public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v,
                          int uAncho, int vAlto, int texAncho, int texAlto) {
        anotar(tex, u, v, x + w / 2f, y + h / 2f);
    }

    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h,
                          int texAncho, int texAlto) {
        anotar(tex, u, v, x + w / 2f, y + h / 2f);
    }

    /** Las imagenes no se dibujan: se anotan con su centro en la pantalla. */
    private void anotar(ResourceLocation tex, float u, float v, float x, float y) {
        org.joml.Vector3f c = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new org.joml.Vector3f());
        anfitrion.Registro.imagen(tex, u, v, c.x, c.y);
    }

    /** renderItem: como el juego, por el ItemRenderer. */
    public void m_280480_(ItemStack objeto, int x, int y) {
        Minecraft.m_91087_().m_91291_().m_269128_(objeto, net.minecraft.world.item.ItemDisplayContext.GUI, 0xF000F0,
                net.minecraft.client.renderer.texture.OverlayTexture.f_118083_, pose, buffers, null, 0);
    }

    /**
     * Stack counts and durability bars are neither drawn nor recorded here.
     */
    public void m_280370_(Font f, ItemStack objeto, int x, int y) {
    }

    public int m_280056_(Font f, String s, int x, int y, int color, boolean sombra) {
        return f.m_271703_(s, x, y, color, sombra, pose.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    public int m_280649_(Font f, FormattedCharSequence s, int x, int y, int color, boolean sombra) {
        return f.m_272191_(s, x, y, color, sombra, pose.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
    }

    /** Centrado en x, con sombra. */
    public void m_280137_(Font f, String s, int x, int y, int color) {
        m_280056_(f, s, x - f.m_92895_(s) / 2, y, color, true);
    }

    /** En renglones de 9 px que caben en el ancho. */
    public void m_280554_(Font f, Component texto, int x, int y, int ancho, int color) {
        for (FormattedCharSequence l : f.m_92923_(texto, ancho)) {
            m_280649_(f, l, x, y, color, false);
            y += f.f_92710_;
        }
    }

    /** Globo de ayuda junto al raton: un renglon cada 10 px. */
    public void m_280666_(Font f, List<Component> lineas, int mx, int my) {
        // No background box is drawn here, and lines are not moved to stay on the screen as the
        // game does.
        int y = my - 12;
        for (Component l : lineas) {
            m_280649_(f, l.m_7532_(), mx + 12, y, 0xFFFFFFFF, true);
            y += 10;
        }
    }
}
