package com.mojang.blaze3d.vertex;

/** Stand-in de com.mojang.blaze3d.vertex.BufferUploader: solo lo que el mod usa. Sin GPU: no dibuja nada. */
public class BufferUploader {
    /**
     * This draws nothing here; in the game, the buffer is uploaded and drawn.
     */
    public static void m_231202_(BufferBuilder.RenderedBuffer hecho) {
    }
}
