package net.minecraft.client.renderer.entity;

import anfitrion.Registro;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Vector3f;

/** Stand-in de net.minecraft.client.renderer.entity.LivingEntityRenderer: solo lo que el mod usa. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    private final M modelo;
    private final List<RenderLayer<T, M>> capas = new ArrayList<>();

    protected LivingEntityRenderer(M modelo) {
        this.modelo = modelo;
    }

    @Override
    public M m_7200_() {
        return modelo;
    }

    /** addLayer. */
    public final boolean m_115326_(RenderLayer<T, M> capa) {
        return capas.add(capa);
    }

    /** render: eventos, pose del modelo, registro, capas y nombre. Sin GPU no se dibuja el modelo. */
    @Override
    public void m_7392_(T e, float giro, float parcial, PoseStack pose, MultiBufferSource buffers, int luz) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(e, this, parcial, pose, buffers, luz))) return;
        float edad = e.f_19797_ + parcial;
        // This is a plain lerp with no wrapping, unlike the game's rotLerp, so turning from 170 to
        // -170 sweeps through 0 instead of crossing 180.
        float cabezaY = Mth.m_14179_(parcial, e.f_20886_, e.f_20885_) - Mth.m_14179_(parcial, e.f_20884_, e.f_20883_);
        float cabezaX = Mth.m_14179_(parcial, e.f_19860_, e.m_146909_());
        modelo.f_102609_ = e.m_20159_();
        // Limb swing and its amount are always 0 here, so walking poses never show; the game takes
        // them from the entity's walk animation.
        modelo.m_6973_(e, 0f, 0f, edad, cabezaY, cabezaX);
        Vector3f donde = pose.m_85850_().m_252922_().getTranslation(new Vector3f());
        String brazo = "";
        if (modelo instanceof PlayerModel<?> m) {
            ModelPart b = m.f_102811_;
            brazo = String.format(Locale.ROOT, " brazo %.2f %.2f %.2f", b.f_104203_, b.f_104204_, b.f_104205_)
                    + (m.f_102609_ ? " sentado" : "");
        }
        Registro.mundo("entidad " + e.m_6095_() + " textura " + m_5478_(e)
                + " en " + n(donde.x) + " " + n(donde.y) + " " + n(donde.z) + brazo);
        // Layers run for every entity here, while the game skips them for spectators.
        for (RenderLayer<T, M> capa : capas)
            capa.m_6494_(pose, buffers, luz, e, 0f, 0f, parcial, edad, cabezaY, cabezaX);
        super.m_7392_(e, giro, parcial, pose, buffers, luz);
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(e, this, parcial, pose, buffers, luz));
    }

    /** Con 3 decimales. */
    private static String n(float v) {
        return String.valueOf(Math.round(v * 1000f) / 1000f);
    }
}
