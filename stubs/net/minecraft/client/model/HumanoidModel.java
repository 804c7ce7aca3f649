package net.minecraft.client.model;

import com.belrebex.mod.cliente.Jinete;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in de net.minecraft.client.model.HumanoidModel: solo lo que el mod usa. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** body. */
    public final ModelPart f_102810_;
    /** rightArm. */
    public final ModelPart f_102811_;

    public HumanoidModel(ModelPart raiz) {
        f_102810_ = raiz.m_171324_("body");
        f_102811_ = raiz.m_171324_("right_arm");
    }

    /** La malla de un humanoide (lo que el mod toca de ella): tronco y brazo derecho. */
    public static MeshDefinition malla() {
        MeshDefinition malla = new MeshDefinition();
        malla.m_171576_().m_171599_("body", CubeListBuilder.m_171558_().m_171481_(-4, 0, -2, 8, 12, 4), PartPose.f_171404_);
        malla.m_171576_().m_171599_("right_arm", CubeListBuilder.m_171558_().m_171481_(-3, -2, -2, 4, 12, 4),
                PartPose.m_171419_(-5, 2, 0));
        return malla;
    }

    /** setupAnim: la pose del brazo se pone de nuevo en cada llamada (sin paso, quieto). */
    @Override
    public void m_6973_(T entidad, float paso, float pasoAmp, float edad, float cabezaY, float cabezaX) {
        // Aqui, al principio, corre la mezcla JineteSentado del mod (belrebex.mixins.json).
        if (Jinete.sentado()) f_102609_ = true;
        // The arm rotation is zeroed on every call, with no walking swing and no riding tilt, both
        // of which the game adds.
        f_102811_.m_171327_(0, 0, 0);
    }
}
