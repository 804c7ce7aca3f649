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

/** Stand-in de net.minecraft.client.renderer.blockentity.BannerRenderer: solo lo que el mod usa. Sin GPU: anota el estandarte. */
public class BannerRenderer {
    /** renderPatterns: se anota el color del fondo (el primero) y cada dibujo como codigo:color. */
    public static void m_112065_(PoseStack pose, MultiBufferSource buffers, int luz, int overlay, ModelPart tela,
            Material base, boolean estandarte, List<Pair<Holder<BannerPattern>, DyeColor>> patrones) {
        StringBuilder s = new StringBuilder("estandarte " + patrones.get(0).getSecond().nombre());
        for (var p : patrones.subList(1, patrones.size()))
            s.append(' ').append(p.getFirst().m_203334_().m_58579_()).append(':').append(p.getSecond().nombre());
        anfitrion.Registro.mundo(s.toString());
    }
}
