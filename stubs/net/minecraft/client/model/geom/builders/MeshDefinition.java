package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

/** Stand-in de net.minecraft.client.model.geom.builders.MeshDefinition: solo lo que el mod usa. */
public class MeshDefinition {
    private final PartDefinition raiz = new PartDefinition(PartPose.f_171404_);

    /** getRoot. */
    public PartDefinition m_171576_() {
        return raiz;
    }
}
