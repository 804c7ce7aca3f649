package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.client.renderer.entity.ItemRenderer: solo lo que el mod usa. Sin GPU: anota el objeto. */
public class ItemRenderer {
    /** renderStatic. */
    public void m_269128_(ItemStack pila, ItemDisplayContext contexto, int luz, int overlay, PoseStack pose,
            MultiBufferSource buffers, Level mundo, int semilla) {
        if (!pila.m_41619_()) anfitrion.Registro.mundo("objeto " + pila.m_41720_().id());
    }
}
