package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.renderer.texture.TextureAtlas: solo lo que el mod usa. */
public class TextureAtlas extends AbstractTexture {
    /** El atlas de las particulas. */
    public static final ResourceLocation f_118260_ = new ResourceLocation("minecraft", "textures/atlas/particles.png");

    /** getSprite. */
    public TextureAtlasSprite m_118316_(ResourceLocation nombre) {
        // Unlike the game, every name gets a whole-atlas sprite.
        return new TextureAtlasSprite();
    }
}
