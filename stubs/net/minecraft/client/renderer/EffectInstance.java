package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;

/** Stand-in de net.minecraft.client.renderer.EffectInstance: solo lo que el mod usa. */
public class EffectInstance {
    /** safeGetUniform: sin GPU, uno que no guarda nada. */
    public AbstractUniform m_108960_(String nombre) {
        return new AbstractUniform();
    }
}
