package com.mojang.blaze3d.vertex;

/** Stand-in de com.mojang.blaze3d.vertex.Tesselator: solo lo que el mod usa. */
public class Tesselator {
    private static final Tesselator INSTANCIA = new Tesselator();
    private final BufferBuilder constructor = new BufferBuilder(2097152);

    public static Tesselator m_85913_() {
        return INSTANCIA;
    }

    public BufferBuilder m_85915_() {
        return constructor;
    }

    /** end: manda lo armado. */
    public void m_85914_() {
        BufferUploader.m_231202_(constructor.m_231175_());
    }
}
