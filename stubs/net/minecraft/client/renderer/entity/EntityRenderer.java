package net.minecraft.client.renderer.entity;

import anfitrion.Registro;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraft.client.renderer.entity.EntityRenderer: solo lo que el mod usa. */
public abstract class EntityRenderer<T extends Entity> {
    /** getTextureLocation. */
    public abstract ResourceLocation m_5478_(T entidad);

    /** render: aqui solo la etiqueta del nombre, que se anota en el registro del mundo. */
    public void m_7392_(T entidad, float giro, float parcial, PoseStack pose, MultiBufferSource buffers, int luz) {
        RenderNameTagEvent ev = new RenderNameTagEvent(entidad);
        MinecraftForge.EVENT_BUS.post(ev);
        if (ev.getResult() != Event.Result.DENY && (ev.getResult() == Event.Result.ALLOW || entidad.m_8077_()))
            Registro.mundo("nombre " + entidad.m_5446_().getString());
    }
}
