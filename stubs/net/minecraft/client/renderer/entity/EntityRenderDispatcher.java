package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Stand-in de net.minecraft.client.renderer.entity.EntityRenderDispatcher: solo lo que el mod usa. */
public class EntityRenderDispatcher {
    private final Map<String, EntityRenderer<? extends Player>> pieles = new HashMap<>();
    /** Para cualquier otro ser vivo: un humanoide generico con la textura de su tipo. */
    private final EntityRenderer<LivingEntity> vivo =
            new LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>>(
                    new HumanoidModel<>(LayerDefinition.m_171565_(HumanoidModel.malla(), 64, 64).m_171564_())) {
                @Override
                public ResourceLocation m_5478_(LivingEntity e) {
                    return textura(e);
                }
            };
    /** Para lo que no vive: solo la etiqueta. */
    private final EntityRenderer<Entity> cosa = new EntityRenderer<>() {
        @Override
        public ResourceLocation m_5478_(Entity e) {
            return textura(e);
        }
    };

    public EntityRenderDispatcher() {
        pieles.put("default", new PlayerRenderer(false));
        pieles.put("slim", new PlayerRenderer(true));
    }

    /** Los renderers de jugador por piel, para el evento AddLayers. */
    public Map<String, EntityRenderer<? extends Player>> pieles() {
        return pieles;
    }

    /** "minecraft:zombie" -> minecraft:textures/entity/zombie.png */
    private static ResourceLocation textura(Entity e) {
        ResourceLocation id = new ResourceLocation(e.m_6095_().toString());
        return new ResourceLocation(id.m_135827_(), "textures/entity/" + id.m_135815_() + ".png");
    }

    /** getRenderer: el jugador por su modelo de piel; el resto, el generico. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T e) {
        if (e instanceof AbstractClientPlayer p) {
            EntityRenderer<? extends Player> r = pieles.get(p.m_108564_());
            return (EntityRenderer<? super T>) (r != null ? r : pieles.get("default"));
        }
        // Any living entity that is not a player gets the same generic humanoid, and anything else
        // gets a renderer that only shows the name tag; the game looks up the renderer registered
        // for the entity's type.
        return (EntityRenderer<? super T>) (e instanceof LivingEntity ? vivo : cosa);
    }

    /** render: en (x, y, z) respecto de la pila. */
    public <E extends Entity> void m_114384_(E e, double x, double y, double z, float giro, float parcial,
            PoseStack pose, MultiBufferSource buffers, int luz) {
        pose.m_85836_();
        pose.m_85837_(x, y, z);
        // Only the renderer's own render runs. The game also draws the shadow, fire and hitboxes
        // around it, and m_114468_ changes nothing here.
        m_114382_(e).m_7392_(e, giro, parcial, pose, buffers, luz);
        pose.m_85849_();
    }

    /** setRenderShadow. */
    public void m_114468_(boolean sombra) {
    }
}
