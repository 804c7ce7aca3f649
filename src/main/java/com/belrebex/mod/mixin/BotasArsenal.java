package com.belrebex.mod.mixin;

import com.belrebex.mod.cliente.CapaArsenal;

import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The injected method name is taken literally (remap = false), so it must match the name present
 * at runtime exactly.
 */
@Mixin(HumanoidArmorLayer.class)
public class BotasArsenal {

    // Si CapaArsenal devuelve una textura para esta pieza, se usa en lugar
    // de la original; si no, se sigue con la lógica normal.
    @Inject(method = "getArmorResource", at = @At("HEAD"), cancellable = true, remap = false)
    private void belrebex$botas(Entity quien, ItemStack st, EquipmentSlot ranura, String tipo, CallbackInfoReturnable<ResourceLocation> cir) {
        ResourceLocation r = CapaArsenal.botas(st, tipo);
        // Setting a return value cancels the call at its start, so the normal texture lookup never
        // runs for this piece.
        if (r != null) cir.setReturnValue(r);
    }
}
