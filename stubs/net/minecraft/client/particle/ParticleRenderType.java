package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.renderer.texture.TextureManager;

/** Stand-in de net.minecraft.client.particle.ParticleRenderType: solo lo que el mod usa. */
public interface ParticleRenderType {
    /** begin. */
    void m_6505_(BufferBuilder constructor, TextureManager texturas);

    /** end. */
    void m_6294_(Tesselator tesselator);
}
