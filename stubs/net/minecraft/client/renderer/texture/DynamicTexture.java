package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in de net.minecraft.client.renderer.texture.DynamicTexture: solo lo que el mod usa. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixeles;

    public DynamicTexture(NativeImage pixeles) {
        this.pixeles = pixeles;
    }

    /** upload: sin GPU, no sube nada. */
    public void m_117985_() {
    }

    /** setPixels. */
    public void m_117988_(NativeImage pixeles) {
        this.pixeles = pixeles;
    }
}
