package net.minecraft.client.model;

import com.belrebex.mod.cliente.Avatares;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in de net.minecraft.client.model.PlayerModel: solo lo que el mod usa. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /** rightSleeve. */
    public final ModelPart f_103375_;

    public PlayerModel(ModelPart raiz, boolean fino) {
        super(raiz);
        f_103375_ = raiz.m_171324_("right_sleeve");
    }

    /** La malla del jugador: la humanoide mas la manga; el brazo fino es mas angosto. */
    public static MeshDefinition malla(boolean fino) {
        MeshDefinition malla = HumanoidModel.malla();
        int ancho = fino ? 3 : 4;
        // The sleeve is not inflated as in the game. In the slim case only the sleeve narrows
        // here, while the game also narrows the arm and starts both boxes at -2.
        malla.m_171576_().m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171481_(-3, -2, -2, ancho, 12, 4),
                PartPose.m_171419_(-5, fino ? 2.5f : 2, 0));
        return malla;
    }

    /** setupAnim: la del humanoide y la manga sigue al brazo. */
    @Override
    public void m_6973_(T entidad, float paso, float pasoAmp, float edad, float cabezaY, float cabezaX) {
        super.m_6973_(entidad, paso, pasoAmp, edad, cabezaY, cabezaX);
        f_103375_.m_104315_(f_102811_);
        // Aqui, al final, corre la mezcla SaludoAvatar del mod (belrebex.mixins.json).
        Avatares.posar(this, entidad, edad);
    }
}
