package com.mojang.blaze3d.shaders;

/** Stand-in de com.mojang.blaze3d.shaders.AbstractUniform: solo lo que el mod usa. Sin GPU: los valores no van a ningun lado. */
public class AbstractUniform {
    /**
     * Both setters drop their values here; in the game, the uniform stores them for the shader.
     */
    public void m_7971_(float x, float y) {
    }

    public void m_5985_(float x) {
    }
}
