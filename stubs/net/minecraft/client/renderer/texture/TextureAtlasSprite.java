package net.minecraft.client.renderer.texture;

/** Stand-in de net.minecraft.client.renderer.texture.TextureAtlasSprite: solo lo que el mod usa. Ocupa el atlas entero. */
public class TextureAtlasSprite {
    TextureAtlasSprite() {
    }

    public float m_118409_() {
        return 0f;
    }

    public float m_118410_() {
        return 1f;
    }

    public float m_118411_() {
        return 0f;
    }

    public float m_118412_() {
        return 1f;
    }
}
