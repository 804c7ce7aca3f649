package net.minecraft.client.renderer.texture;

/** Stand-in de net.minecraft.client.renderer.texture.OverlayTexture: solo lo que el mod usa. */
public class OverlayTexture {
    /** NO_OVERLAY. */
    public static final int f_118083_ = 10 << 16;
}
