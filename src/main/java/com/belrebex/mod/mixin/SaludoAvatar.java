/*
 * Mixin at the tail of PlayerModel.m_6973_: once the method's own posing ends, it passes the
 * model, the entity and the edad float to Avatares.posar, so the method cannot overwrite what that
 * call changes.
 */
package com.belrebex.mod.mixin;

import com.belrebex.mod.cliente.Avatares;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Al terminar de posar el modelo del jugador, el avatar que saluda levanta y agita el brazo. */
@Mixin(PlayerModel.class)
public class SaludoAvatar {

    @Inject(method = "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"), remap = false)
    private void belrebex$saludo(LivingEntity quien, float paso, float amplitud, float edad, float cabeza, float mira, CallbackInfo ci) {
        // The double cast through Object is needed because the compiler sees this as SaludoAvatar.
        Avatares.posar((PlayerModel<?>) (Object) this, quien, edad);
    }
}
