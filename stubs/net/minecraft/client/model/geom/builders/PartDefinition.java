package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** Stand-in de net.minecraft.client.model.geom.builders.PartDefinition: solo lo que el mod usa. Un nodo del arbol de piezas. */
public class PartDefinition {
    private final PartPose pose;
    private final Map<String, PartDefinition> hijas = new LinkedHashMap<>();

    PartDefinition(PartPose pose) {
        this.pose = pose;
    }

    /** addOrReplaceChild. */
    public PartDefinition m_171599_(String nombre, CubeListBuilder cajas, PartPose pose) {
        PartDefinition hija = new PartDefinition(pose);
        hijas.put(nombre, hija);
        return hija;
    }

    /** bake: la pieza con su pose y sus hijas horneadas. */
    ModelPart hornear() {
        Map<String, ModelPart> hechas = new LinkedHashMap<>();
        hijas.forEach((n, h) -> hechas.put(n, h.hornear()));
        ModelPart p = new ModelPart(hechas);
        // Only the offset reaches the baked part, so its rotation stays zero; the game's bake also
        // builds the cubes and applies the pose's rotation.
        p.f_104200_ = pose.x;
        p.f_104201_ = pose.y;
        p.f_104202_ = pose.z;
        return p;
    }
}
