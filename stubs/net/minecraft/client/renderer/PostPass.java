package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4f;

/** Stand-in de net.minecraft.client.renderer.PostPass: solo lo que el mod usa. Sin GPU: no procesa nada. */
public class PostPass {
    private final EffectInstance efecto = new EffectInstance();

    /**
     * This loads nothing and never throws, while the game's constructor reads the named program
     * from the resources.
     */
    public PostPass(ResourceManager recursos, String nombre, RenderTarget de, RenderTarget a) throws IOException {
    }

    /** getEffect. */
    public EffectInstance m_110074_() {
        return efecto;
    }

    /** setOrthoMatrix. */
    public void m_253214_(Matrix4f proyeccion) {
    }

    public void m_110065_(float parcial) {
    }

    public void close() {
    }
}
