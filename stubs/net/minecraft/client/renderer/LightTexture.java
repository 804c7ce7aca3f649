package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

/** Stand-in de net.minecraft.client.renderer.LightTexture: solo lo que el mod usa. La tabla 16x16 de luces (bloque x cielo), con sus pixeles. */
public class LightTexture {
    private final NativeImage f_109871_ = new NativeImage(16, 16, false);
    private final DynamicTexture f_109870_ = new DynamicTexture(f_109871_);

    public LightTexture() {
        m_109881_(0);
    }

    /** updateLightTexture: como el juego en cada cuadro, antes de dibujar el mundo, rehace la tabla y la sube. */
    public void m_109881_(float parcial) {
        // Una rampa simple: mas oscuro con poca luz de bloque y de cielo, siempre opaco.
        for (int cielo = 0; cielo < 16; cielo++)
            for (int bloque = 0; bloque < 16; bloque++) {
                // Unlike the game, the table ignores daylight, gamma and effects: each texel is
                // gray 20 + max(block, sky) * 235 / 15, so 0 gives 20, 7 gives 129 and 15 gives
                // 255.
                int v = 20 + Math.max(bloque, cielo) * 235 / 15;
                f_109871_.m_84988_(bloque, cielo, 0xFF000000 | v << 16 | v << 8 | v);
            }
        f_109870_.m_117985_();
    }

    /** pack: luz de bloque y de cielo en un int. */
    public static int m_109885_(int bloque, int cielo) {
        return bloque << 4 | cielo << 20;
    }
}
