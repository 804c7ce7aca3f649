package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/** Stand-in de net.minecraft.client.Camera: se pone en los ojos de la entidad que sigue. */
public class Camera {
    private Vec3 posicion = Vec3.f_82478_;

    public void m_90575_(BlockGetter mundo, Entity quien, boolean suelta, boolean espejo, float parcial) {
        m_90584_(quien.m_20185_(), quien.m_20188_(), quien.m_20189_());
    }

    public Vec3 m_90583_() {
        return posicion;
    }

    protected void m_90584_(double x, double y, double z) {
        posicion = new Vec3(x, y, z);
    }
}
