package com.belrebex.mod.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Permite escribir los campos de la animación de nado de LivingEntity.
@Mixin(LivingEntity.class)
public interface SinNadoAcostado {

    @Accessor("swimAmount")
    void belrebex$nado(float valor);

    /**
     * Set together with swimAmount; the rendered amount interpolates between this previous value
     * and swimAmount.
     */
    @Accessor("swimAmountO")
    void belrebex$nadoAntes(float valor);
}
