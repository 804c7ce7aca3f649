package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Stand-in de com.mojang.blaze3d.vertex.VertexConsumer: solo lo que el mod usa. */
public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    VertexConsumer m_6122_(int r, int g, int b, int a);

    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    VertexConsumer m_7421_(float u, float v);

    void m_5752_();
}
