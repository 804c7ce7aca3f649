package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.interfaz.Vitrina3D;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

/**
 * Mascota mostrada en el menú, con su propio {@link Mascota} sin mundo
 * ("vitrina"): se dibuja con el mismo render que en el juego.
 */
final class MascotaEnMenu {
    final Tipo tipo;
    private final Mascota m;
    private final RenderMascota render;

    MascotaEnMenu(Tipo t) {
        tipo = t;
        // The showcase pet has no world and starts at the origin with zero yaw, so in the menu
        // only the height from posEn changes where it is drawn.
        m = new Mascota(t, null, Vec3.f_82478_, 0f);
        render = new RenderMascota(t);
    }

    /** Un tick de vitrina. */
    void tick() {
        m.tickVitrina();
    }

    /** Con {@code true} camina, con {@code false} queda quieta. */
    void tick(boolean anda) {
        m.tickVitrina(anda ? Mascota.Estado.CAMINA : Mascota.Estado.QUIETA);
    }

    /**
     * La caja de cada raza ({abajo, arriba, profundidad}): a qué altura
     * empieza, hasta dónde llega y qué profundidad tiene.
     */
    private float[] caja() {
        // This switch has no default, so a new Tipo constant will not compile until it gets a box
        // here.
        return switch (tipo) {
            case SLIME     -> new float[]{0f, 0.64f, 0.56f};
            case LUCIERNAGA -> new float[]{-0.16f, 0.33f, 0.95f};
            case ESPECTRO  -> new float[]{-0.30f, 0.56f, 0.64f};
            case DRAGON    -> new float[]{0f, 0.86f, 1.54f};
            case ESTRELLA  -> new float[]{-0.27f, 0.27f, 1.16f};
            case ZORRO     -> new float[]{0f, 0.66f, 1.25f};
            case MEDUSA    -> new float[]{-0.47f, 0.39f, 0.51f};
            case BROTE     -> new float[]{0f, 0.67f, 0.82f};
            case BALLENA   -> new float[]{-0.19f, 0.17f, 1.27f};
            case CENTINELA -> new float[]{-0.45f, 0.45f, 1.2f};
        };
    }

    /** Dibuja la mascota en el PoseStack dado, a la altura de su
     *  posición de vitrina y con luz plena. */
    void dibujarAca(PoseStack ps, MultiBufferSource buf, float pt) {
        ps.m_85836_();
        ps.m_85837_(0, m.posEn(pt).f_82480_, 0);
        render.render(ps, m, buf, null, null, 0xF000F0);
        ps.m_85849_();
    }

    /** Si la raza flota en vez de pisar. */
    boolean flota() { return tipo.mov == Tipo.Mov.FLOTA; }

    /** Dibuja la mascota en el menú alrededor de (x, y), encuadrada en
     *  {@code lado} px según su caja, con su sombra debajo. */
    void dibujar(GuiGraphics g, float x, float y, float lado,
                 float giroDeg) {
        float[] c = caja();
        // The larger of the box height and 70% of its depth fills 62% of the side. SLIME with lado
        // 100 gives 62 / max(0.64, 0.392) ≈ 96.9 px per block.
        float escala = lado * 0.62f / Math.max(c[1] - c[0], c[2] * 0.7f);
        // The box midpoint is placed on y. For SLIME that is 0.32 × 96.9 ≈ 31 px below y.
        float pies = y + (c[0] + c[1]) / 2f * escala;
        float alto = (float) m.posEn(Minecraft.m_91087_().m_91296_()).f_82480_;
        // The shadow goes at the bottom of the box. Races whose box starts below zero get an extra
        // gap of 8% of the side, and the others get 2 px.
        float sueloPx = pies - c[0] * escala + (c[0] < 0 ? lado * 0.08f : 2f);
        Vitrina3D.sombra(g, x, sueloPx, Math.min(lado * 0.6f,
                c[2] * escala * 0.8f));
        Vitrina3D.dibujar(g, x, pies, escala, giroDeg, -14f, (ps, buf) -> {
            ps.m_252880_(0, alto, 0);
            render.render(ps, m, buf, null, null, 0xF000F0);
        });
    }
}
