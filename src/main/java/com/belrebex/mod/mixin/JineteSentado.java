/*
 * Mixin at the head of HumanoidModel.m_6973_ that sets the EntityModel field f_102609_ to true
 * whenever Jinete.sentado() is true, so the rest of the method runs with it set; it never clears
 * the field.
 */
package com.belrebex.mod.mixin;

import com.belrebex.mod.cliente.Jinete;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** El jinete alzado sobre una montura que el juego no conoce toma la pose de ir sentado. */
@Mixin(HumanoidModel.class)
public class JineteSentado {

    @Inject(method = "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("HEAD"), remap = false)
    private void belrebex$sentado(LivingEntity quien, float paso, float amplitud, float edad, float cabeza, float mira, CallbackInfo ci) {
        // The cast goes through Object because the compiler sees this as JineteSentado, while at
        // runtime it is the targeted HumanoidModel, an EntityModel.
        if (Jinete.sentado()) ((EntityModel<?>) (Object) this).f_102609_ = true;
    }
}
