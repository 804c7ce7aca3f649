package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/** Stand-in de net.minecraft.client.model.geom.EntityModelSet: solo lo que el mod usa. Las capas de modelo conocidas, por nombre. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> capas = new HashMap<>();

    public EntityModelSet() {
        // El estandarte: tela, palo y barra.
        MeshDefinition malla = new MeshDefinition();
        PartDefinition raiz = malla.m_171576_();
        raiz.m_171599_("flag", CubeListBuilder.m_171558_().m_171481_(-10, 0, -2, 20, 40, 1), PartPose.f_171404_);
        raiz.m_171599_("pole", CubeListBuilder.m_171558_().m_171481_(-1, -30, -1, 2, 42, 2), PartPose.f_171404_);
        raiz.m_171599_("bar", CubeListBuilder.m_171558_().m_171481_(-10, -32, -1, 20, 2, 2), PartPose.f_171404_);
        capas.put(ModelLayers.f_171264_, LayerDefinition.m_171565_(malla, 64, 64));
    }

    /** bakeLayer. */
    public ModelPart m_171103_(ModelLayerLocation capa) {
        // An unknown layer gives a NullPointerException here; the game throws
        // IllegalArgumentException naming the layer.
        return capas.get(capa).m_171564_();
    }
}
