package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.renderer.RenderType: solo lo que el mod usa. Cada tipo lleva su textura y nada mas. */
public class RenderType {
    private final String nombre;

    private RenderType(String nombre, ResourceLocation textura) {
        this.nombre = nombre + " " + textura;
    }

    @Override
    public String toString() {
        return nombre;
    }

    /** entitySolid. */
    public static RenderType m_110446_(ResourceLocation textura) {
        // This makes a new object on every call, so two types for one texture are not the same
        // instance; the game caches these per texture.
        return new RenderType("entitySolid", textura);
    }

    /** entityCutoutNoCull. */
    public static RenderType m_110458_(ResourceLocation textura) {
        return new RenderType("entityCutoutNoCull", textura);
    }

    /** entityTranslucent. */
    public static RenderType m_110473_(ResourceLocation textura) {
        return new RenderType("entityTranslucent", textura);
    }

    /** eyes. */
    public static RenderType m_110488_(ResourceLocation textura) {
        return new RenderType("eyes", textura);
    }
}
