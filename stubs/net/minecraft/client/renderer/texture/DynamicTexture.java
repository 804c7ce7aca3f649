package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in de net.minecraft.client.renderer.texture.DynamicTexture: solo lo que el mod usa. Sin GPU: los pixeles quedan en su NativeImage. */
public class DynamicTexture extends AbstractTexture {
    /**
     * Keeps no image, unlike the game.
     */
    public DynamicTexture(NativeImage pixeles) {
    }

    /** upload. */
    public void m_117985_() {
    }

    /** setPixels. */
    public void m_117988_(NativeImage pixeles) {
    }
}
