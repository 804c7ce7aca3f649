package net.minecraft.client;

import com.belrebex.mod.cliente.Jinete;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/** Stand-in de net.minecraft.client.Camera: se pone en los ojos de la entidad que sigue. */
public class Camera {
    private Vec3 posicion = Vec3.f_82478_;

    public void m_90575_(BlockGetter mundo, Entity quien, boolean suelta, boolean espejo, float parcial) {
        // This uses the entity's current position and ignores the partial tick, rotation and
        // third-person arguments that the game's setup uses.
        m_90584_(quien.m_20185_(), quien.m_20188_(), quien.m_20189_());
        // Aqui, justo despues de m_90584_, corre la mezcla CamaraJinete del mod (belrebex.mixins.json).
        Vec3 p = m_90583_();
        m_90584_(p.f_82479_, p.f_82480_ + Jinete.alzaCamara(quien, parcial), p.f_82481_);
    }

    public Vec3 m_90583_() {
        return posicion;
    }

    protected void m_90584_(double x, double y, double z) {
        posicion = new Vec3(x, y, z);
    }
}
