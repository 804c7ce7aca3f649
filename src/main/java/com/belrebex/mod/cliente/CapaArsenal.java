package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * Las alas en vuelo.
 *
 * <p>Son un modelo de <b>dos pares</b>: el interior, unido al tronco, y el
 * exterior, hijo del interior, que lo sigue con retraso.
 *
 * <p>Se pliegan a la espalda en tierra y se abren del todo al volar.
 */
public final class CapaArsenal
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** Fotogramas del brillo de las alas. */
    private static final int FOTOGRAMAS = 12;

    /** El modelo de las alas, ya horneado. */
    private static final ModelPart ALAS = alas();
    /**
     * These names must match the ones built in alas().
     */
    private static final ModelPart IZQ = ALAS.m_171324_("interior_izq");
    private static final ModelPart DER = ALAS.m_171324_("interior_der");
    /** El par exterior, hijo del interior. */
    private static final ModelPart IZQ2 = IZQ.m_171324_("exterior_izq");
    private static final ModelPart DER2 = DER.m_171324_("exterior_der");

    /** Pose por jugador, con la que se mezcla liso. */
    private static final Map<LivingEntity, float[]> ESTADO = new WeakHashMap<>();

    public CapaArsenal(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> padre) {
        super(padre);
    }

    /** Contadores de capas agregadas y de alas dibujadas. */
    static int capas;
    static int dibujadas;

    static void agregar(EntityRenderersEvent.AddLayers e) {
        for (String piel : e.getSkins()) {
            LivingEntityRenderer r = e.getSkin(piel);
            if (r instanceof PlayerRenderer pr) {
                pr.m_115326_(new CapaArsenal(pr));
                capas++;
            }
        }
    }

    /**
     * Las alas son un modelo propio de 64x64: se construyen y se hornean aqui.
     */
    private static ModelPart alas() {
        MeshDefinition malla = new MeshDefinition();
        PartDefinition raiz = malla.m_171576_();
        // lado 1 builds the left side and -1 the right. Right-side boxes start at negative x and
        // are mirrored, so they extend the other way.
        for (int lado : new int[]{1, -1}) {
            String n = lado > 0 ? "izq" : "der";
            PartDefinition interior = raiz.m_171599_("interior_" + n, CubeListBuilder.m_171558_()
                            .m_171514_(0, 0).m_171555_(lado < 0)
                            .m_171481_(lado > 0 ? 0f : -16f, -4f, 0f, 16, 20, 0),
                    PartPose.m_171419_(1.5f * lado, 2f, 2.6f));
            // The outer pair hangs at 16*lado, the inner box's width, so it joins the inner wing's
            // far edge. Its texture starts at row 24, below the inner's 20 rows.
            interior.m_171599_("exterior_" + n, CubeListBuilder.m_171558_()
                            .m_171514_(0, 24).m_171555_(lado < 0)
                            .m_171481_(lado > 0 ? 0f : -22f, -1f, 0f, 22, 26, 0),
                    PartPose.m_171419_(16 * lado, -3f, 0.05f));
        }
        // 64x64 must match the size of the alas_*.png textures.
        return LayerDefinition.m_171565_(malla, 64, 64).m_171564_();
    }

    /** Si lleva los elitros del arsenal en el pecho. */
    public static boolean conAlas(LivingEntity e) {
        return "elitros-ohm".equals(Arsenal.objeto(e.m_6844_(EquipmentSlot.CHEST)));
    }

    /** Textura animada de las botas de viento, o null si no toca. */
    public static ResourceLocation botas(ItemStack st, String tipo) {
        // Animates only when tipo is null. 100 ms per frame over 8 frames gives a 0.8 s loop.
        if (tipo == null && "botas-viento".equals(Arsenal.objeto(st))) {
            int f = (int) ((System.currentTimeMillis() / 100) % 8);
            return new ResourceLocation("belrebex", "textures/arsenal/botas_"
                    + Arsenal.aspecto(st) + "_" + f + ".png");
        }
        return null;
    }

    @Override
    public void m_6494_(PoseStack ps, MultiBufferSource buffers, int luz,
                       AbstractClientPlayer p, float paso, float pasoAmp, float parcial,
                       float edad, float cabezaY, float cabezaX) {
        if (!conAlas(p) || p.m_20145_()) {
            return;
        }
        dibujadas++;
        String aspecto = Arsenal.aspecto(p.m_6844_(EquipmentSlot.CHEST));

        // ALAS is shared by every player, so the pose must be set right before each draw, or one
        // player's wings would show another's pose.
        posar(p, edad);

        // Push and pop are paired so the body transform doesn't leak to later layers.
        ps.m_85836_();
        // Siguen al tronco, que es donde nacen.
        m_117386_().f_102810_.m_104299_(ps);

        ResourceLocation tex = new ResourceLocation("belrebex",
                "textures/arsenal/alas_" + aspecto + ".png");
        ALAS.m_104301_(ps, buffers.m_6299_(RenderType.m_110458_(tex)), luz,
                OverlayTexture.f_118083_);

        // Y el brillo, a luz maxima.
        int f = (int) (edad / 2f) % FOTOGRAMAS;
        ResourceLocation brillo = new ResourceLocation("belrebex",
                "textures/arsenal/alas_" + aspecto + "_luz_" + f + ".png");
        // Fixed full light instead of luz, so the glow shows in the dark.
        ALAS.m_104301_(ps, buffers.m_6299_(RenderType.m_110488_(brillo)), 0xF000F0,
                OverlayTexture.f_118083_);
        ps.m_85849_();
    }

    /**
     * Lleva la pose de las alas, suavizada, hacia la que toca segun el jugador
     * vuele, caiga o este en tierra.
     */
    private static void posar(AbstractClientPlayer p, float edad) {
        float[] s = ESTADO.computeIfAbsent(p, k -> new float[]{0, 0, 0, edad});
        // dt is clamped to 0..5. A first frame or a long pause can't jump the pose, and a lower
        // age than last time counts as 0.
        float dt = Mth.m_14036_(edad - s[3], 0, 5);
        s[3] = edad;

        float abrir;
        float aletear;
        float ritmo;
        Vec3 v = p.m_20184_();
        if (p.m_21255_()) {
            // El vuelo real: planear o subir, segun vaya.
            abrir = 1;
            boolean sube = v.f_82480_ > 0.02;
            aletear = sube ? 1.0f : 0.12f;
            ritmo = sube ? 0.42f : 0.12f;
        } else if (!p.m_20096_() && !p.m_20159_() && !p.m_150110_().f_35935_
                && v.f_82480_ < -0.3) {
            // Cayendo: alas a medio abrir, batiendo despacio.
            abrir = 0.45f;
            aletear = 0.35f;
            ritmo = 0.30f;
        } else {
            // En tierra: plegadas y casi quietas; agachado, algo mas.
            abrir = p.m_6047_() ? -0.15f : 0f;
            aletear = 0.06f;
            ritmo = 0.07f;
        }
        // Smoothing that doesn't depend on frame rate: dt=1 gives k=0.18, and dt=5 gives k≈0.63
        // (1-0.82^5).
        float k = 1 - (float) Math.pow(0.82, dt);
        s[0] += (abrir - s[0]) * k;
        s[1] += (aletear - s[1]) * k;
        // The phase moves at the target rhythm, unsmoothed. A new rhythm changes speed, not
        // position.
        s[2] += ritmo * dt;

        float a = s[0];
        float amp = s[1];
        float fase = s[2];
        // El interior bate; el exterior lo sigue retrasado.
        float bate = Mth.m_14031_(fase) * amp;
        // The outer pair uses the same wave as the inner one, set 0.8 back in phase.
        float bate2 = Mth.m_14031_(fase - 0.8f) * amp;

        // El par interior, de plegado a abierto.
        float x1 = Mth.m_14179_(a, 0.25f, 0.60f);
        float y1 = Mth.m_14179_(a, -0.5f, -0.35f) + bate * 0.8f;
        float z1 = Mth.m_14179_(a, -0.70f, -0.12f);
        // Y el exterior las sigue, y las balancea mas.
        float x2 = Mth.m_14179_(a, 1.4f, 0.0f);
        float y2 = Mth.m_14179_(a, -0.2f, 0.1f) + bate2 * 0.6f;
        float z2 = Mth.m_14179_(a, 2.2f, 0.05f);

        IZQ.m_171327_(x1, y1, z1);
        // The right side takes the same first value and negates the other two, mirroring the left.
        DER.m_171327_(x1, -y1, -z1);
        IZQ2.m_171327_(x2, y2, z2);
        DER2.m_171327_(x2, -y2, -z2);
    }

}
