package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.renderer.texture.TextureManager: solo lo que el mod usa. Las texturas registradas, por nombre. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> texturas = new HashMap<>();

    public TextureManager() {
        texturas.put(TextureAtlas.f_118260_, new TextureAtlas());
    }

    /** getTexture: la registrada, o una nueva que queda registrada. */
    public AbstractTexture m_118506_(ResourceLocation donde) {
        // An unknown name gets an empty texture, where the game loads one from resources.
        return texturas.computeIfAbsent(donde, k -> new AbstractTexture() { });
    }

    /** register. */
    public void m_118495_(ResourceLocation donde, AbstractTexture textura) {
        texturas.put(donde, textura);
    }
}
