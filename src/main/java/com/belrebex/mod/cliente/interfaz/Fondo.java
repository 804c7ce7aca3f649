package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.logging.LogUtils;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

/**
 * Fondo difuminado detrás del menú: el contenido del target del mundo pasa por el shader
 * {@code blur} a media y a cuarta resolución (horizontal y vertical) y el resultado vuelve
 * al mismo target del mundo.
 *
 * <p>Si el pipeline no se puede armar, {@link #crear()} devuelve null y deja un aviso en el log.
 */
final class Fondo implements AutoCloseable {

    /**
     * medio is twice chico on each axis, and chico and chico2 share one size so the two blur
     * passes can bounce between them.
     */
    private final TextureTarget medio = new TextureTarget(960, 540, false, Minecraft.f_91002_);
    private final TextureTarget chico = new TextureTarget(480, 270, false, Minecraft.f_91002_);
    private final TextureTarget chico2 = new TextureTarget(480, 270, false, Minecraft.f_91002_);
    private PostPass[] pasadas;
    /**
     * -1 never matches a real size, so the first dibujar always rebuilds the last pass's
     * projection for the current world target.
     */
    private int anchoMundo = -1;
    private int altoMundo = -1;

    /** Crea el pipeline, o null (con aviso en el log) si no se puede armar. */
    static Fondo crear() {
        var f = new Fondo();
        try {
            f.armar();
            return f;
        } catch (IOException | RuntimeException e) {
            LogUtils.getLogger().warn("belrebex: no se pudo difuminar el fondo; va solo el velo", e);
            // The targets are allocated when the object is built, before armar, so they have to be
            // released here even if pasadas was never assigned.
            f.close();
            return null;
        }
    }

    private void armar() throws IOException {
        var recursos = Minecraft.m_91087_().m_91098_();
        var mundo = Minecraft.m_91087_().m_91385_();
        // Filtro bilineal en los targets intermedios.
        for (var t : new TextureTarget[]{medio, chico, chico2}) {
            t.m_83936_(GL11.GL_LINEAR);
        }
        // mundo -> medio -> chico con radio mínimo (solo reducen), dos pasadas de radio 4
        // entre chico y chico2 (horizontal y vertical) y de vuelta a mundo.
        pasadas = new PostPass[]{
                pasada(recursos, mundo, medio, 1f, 0f, 0.0001f),
                pasada(recursos, medio, chico, 1f, 0f, 0.0001f),
                pasada(recursos, chico, chico2, 1f, 0f, 4f),
                pasada(recursos, chico2, chico, 0f, 1f, 4f),
                pasada(recursos, chico, mundo, 1f, 0f, 0.0001f)};
    }

    private static PostPass pasada(
            ResourceManager recursos, RenderTarget de, RenderTarget a, float dx, float dy,
            float radio) throws IOException {
        var p = new PostPass(recursos, "blur", de, a);
        p.m_110074_().m_108960_("BlurDir").m_7971_(dx, dy);
        p.m_110074_().m_108960_("Radius").m_5985_(radio);
        // The projection covers the destination target. Only the last pass writes to the world
        // target, whose size can change later.
        p.m_253214_(new Matrix4f().setOrtho(
                0, a.f_83915_, 0, a.f_83916_, 0.1f, 1000.0f));
        return p;
    }

    /** Difumina el contenido del target del mundo y lo vuelve a enlazar para escribir. */
    void dibujar() {
        var mundo = Minecraft.m_91087_().m_91385_();
        // The intermediate targets have fixed sizes, so only the pass that writes back to the
        // world target needs its projection refreshed on resize.
        if (mundo.f_83915_ != anchoMundo || mundo.f_83916_ != altoMundo) {
            anchoMundo = mundo.f_83915_;
            altoMundo = mundo.f_83916_;
            pasadas[pasadas.length - 1].m_253214_(new Matrix4f().setOrtho(
                    0, anchoMundo, 0, altoMundo, 0.1f, 1000.0f));
        }
        // Las pasadas muestrean el mundo en bilineal; al terminar se vuelve al nearest.
        mundo.m_83936_(GL11.GL_LINEAR);
        for (var p : pasadas) {
            // The order matters, because each pass reads the previous pass's output.
            p.m_110065_(0f);
        }
        mundo.m_83936_(GL11.GL_NEAREST);
        mundo.m_83947_(true);
    }

    @Override
    public void close() {
        if (pasadas != null) {
            for (var p : pasadas) {
                p.close();
            }
            // Leaving pasadas null lets a second close skip the passes.
            pasadas = null;
        }
        medio.m_83930_();
        chico.m_83930_();
        chico2.m_83930_();
    }
}
