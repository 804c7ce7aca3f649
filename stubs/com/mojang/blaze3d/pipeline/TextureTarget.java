package com.mojang.blaze3d.pipeline;

/** Stand-in de com.mojang.blaze3d.pipeline.TextureTarget: solo lo que el mod usa. */
public class TextureTarget extends RenderTarget {
    /**
     * Keeps only the size; allocates no framebuffer.
     */
    public TextureTarget(int ancho, int alto, boolean profundidad, boolean enOsx) {
        f_83915_ = ancho;
        f_83916_ = alto;
    }
}
