package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/** Stand-in de net.minecraft.client.renderer.entity.player.PlayerRenderer: solo lo que el mod usa. */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /** fino: el modelo "slim"; si no, el "default". */
    public PlayerRenderer(boolean fino) {
        // Takes only the slim flag and bakes a 64 by 64 mesh here; the game takes a renderer
        // context and bakes its player layer.
        super(new PlayerModel<>(LayerDefinition.m_171565_(PlayerModel.malla(fino), 64, 64).m_171564_(), fino));
    }

    @Override
    public void m_7392_(AbstractClientPlayer p, float giro, float parcial, PoseStack pose, MultiBufferSource buffers, int luz) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p, this, parcial, pose, buffers, luz))) return;
        super.m_7392_(p, giro, parcial, pose, buffers, luz);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(p, this, parcial, pose, buffers, luz));
    }

    /** La piel del jugador. */
    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer p) {
        return p.m_108560_();
    }
}
