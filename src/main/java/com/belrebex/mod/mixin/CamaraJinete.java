/*
 * Mixin into Camera: right after m_90575_ calls m_90584_, the hook reads the position back with
 * m_90583_ and sets it again, raised on y by Jinete.alzaCamara(quien, parcial); x and z are passed
 * through unchanged.
 */
package com.belrebex.mod.mixin;

import com.belrebex.mod.cliente.Jinete;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** La camara sube con el jinete alzado: se corre hacia arriba justo despues de ponerse en sus ojos. */
@Mixin(Camera.class)
public abstract class CamaraJinete {

    @Shadow(remap = false) public abstract Vec3 m_90583_();

    @Shadow(remap = false) protected abstract void m_90584_(double x, double y, double z);

    /**
     * shift AFTER places the hook after the call, so the read sees the position just set; an
     * INVOKE target with no ordinal matches every such call in the method.
     */
    @Inject(method = "m_90575_", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;m_90584_(DDD)V", shift = At.Shift.AFTER), remap = false)
    private void belrebex$alza(BlockGetter mundo, Entity quien, boolean suelta, boolean espejo, float parcial, CallbackInfo ci) {
        Vec3 p = m_90583_();
        m_90584_(p.f_82479_, p.f_82480_ + Jinete.alzaCamara(quien, parcial), p.f_82481_);
    }
}
