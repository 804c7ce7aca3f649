package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.renderer.GameRenderer: solo lo que el mod usa. */
public class GameRenderer {
    private final LightTexture luces = new LightTexture();
    private PostChain efecto;

    /** Los shaders: sin GPU no hay ninguno; solo se pasan a setShader. */
    public static ShaderInstance m_172811_() {
        return null;
    }

    public static ShaderInstance m_172820_() {
        return null;
    }

    public static ShaderInstance m_172829_() {
        return null;
    }

    /** currentEffect. */
    public PostChain m_109149_() {
        return efecto;
    }

    /** loadEffect (el mod lo llama por reflexion): queda puesto si el recurso existe; si no, ninguno. */
    private void m_109128_(ResourceLocation donde) {
        efecto = Minecraft.m_91087_().m_91098_().m_213713_(donde).isPresent() ? new PostChain() : null;
    }

    /** shutdownEffect. */
    public void m_109086_() {
        efecto = null;
    }

    /** lightTexture. */
    public LightTexture m_109154_() {
        return luces;
    }
}
