package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

/** Stand-in de net.minecraft.client.renderer.RenderBuffers: solo lo que el mod usa. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource fuente = MultiBufferSource.m_109898_(new BufferBuilder(256));

    /** bufferSource. */
    public MultiBufferSource.BufferSource m_110104_() {
        return fuente;
    }
}
