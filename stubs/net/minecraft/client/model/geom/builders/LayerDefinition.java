package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** Stand-in de net.minecraft.client.model.geom.builders.LayerDefinition: solo lo que el mod usa. */
public class LayerDefinition {
    private final MeshDefinition malla;

    private LayerDefinition(MeshDefinition malla) {
        this.malla = malla;
    }

    /** create: el tamaño de la textura no hace falta sin GPU. */
    public static LayerDefinition m_171565_(MeshDefinition malla, int ancho, int alto) {
        return new LayerDefinition(malla);
    }

    /** bakeRoot. */
    public ModelPart m_171564_() {
        return malla.m_171576_().hornear();
    }
}
