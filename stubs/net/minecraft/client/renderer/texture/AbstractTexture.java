package net.minecraft.client.renderer.texture;

/** Stand-in de net.minecraft.client.renderer.texture.AbstractTexture: solo lo que el mod usa. */
public abstract class AbstractTexture {
    /** setFilter. */
    public void m_117960_(boolean lineal, boolean mipmap) {
    }
}
