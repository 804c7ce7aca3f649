package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.Material;
import net.minecraft.core.Holder;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;

/** Stand-in de net.minecraft.client.renderer.blockentity.BannerRenderer: solo lo que el mod usa. Sin GPU: no dibuja. */
public class BannerRenderer {
    /** renderPatterns. */
    public static void m_112065_(PoseStack pose, MultiBufferSource buffers, int luz, int overlay, ModelPart tela,
            Material base, boolean estandarte, List<Pair<Holder<BannerPattern>, DyeColor>> patrones) {
    }
}
