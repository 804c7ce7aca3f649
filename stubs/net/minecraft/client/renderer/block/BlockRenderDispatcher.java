package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in de net.minecraft.client.renderer.block.BlockRenderDispatcher: solo lo que el mod usa. Sin GPU: anota el bloque. */
public class BlockRenderDispatcher {
    /** renderSingleBlock. */
    public void m_110912_(BlockState bloque, PoseStack pose, MultiBufferSource buffers, int luz, int overlay) {
        anfitrion.Registro.mundo("bloque " + bloque.m_60734_());
    }
}
