/*
 * Empty methods; Minecraft's act on GPU framebuffers.
 */
package com.mojang.blaze3d.pipeline;

/** Stand-in de com.mojang.blaze3d.pipeline.RenderTarget: solo lo que el mod usa. Sin GPU: solo el tamaño. */
public abstract class RenderTarget {
    public int f_83915_;
    public int f_83916_;

    /** setFilterMode. */
    public void m_83936_(int filtro) {
    }

    /** bindWrite. */
    public void m_83947_(boolean vista) {
    }

    /** destroyBuffers. */
    public void m_83930_() {
    }
}
