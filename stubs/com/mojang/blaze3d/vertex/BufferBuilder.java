package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Stand-in de com.mojang.blaze3d.vertex.BufferBuilder: solo lo que el mod usa. Cuenta los vertices y los descarta. */
public class BufferBuilder implements VertexConsumer {
    private int vertices;

    public BufferBuilder(int capacidad) {
    }

    /**
     * Begin only resets the count here. In the game, BufferBuilder throws when begin is called
     * twice without an end in between.
     */
    public void m_166779_(VertexFormat.Mode modo, VertexFormat formato) {
        vertices = 0;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    /** end: lo hecho desde begin. */
    public RenderedBuffer m_231175_() {
        vertices = 0;
        return new RenderedBuffer();
    }

    /** endOrDiscardIfEmpty: null si no se agrego ningun vertice desde begin. */
    public RenderedBuffer m_231168_() {
        return vertices == 0 ? null : m_231175_();
    }

    public static final class RenderedBuffer {
        RenderedBuffer() {
        }
    }
}
