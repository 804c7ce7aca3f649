package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** Stand-in de net.minecraft.client.model.EntityModel: solo lo que el mod usa. */
public abstract class EntityModel<T extends Entity> {
    /** riding: va sentado. */
    public boolean f_102609_;

    /** setupAnim. */
    public abstract void m_6973_(T entidad, float paso, float pasoAmp, float edad, float cabezaY, float cabezaX);
}
