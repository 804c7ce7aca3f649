package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.world.entity.decoration.ArmorStand: solo lo que el mod usa. */
public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> tipo, Level nivel) {
        super(tipo, nivel);
    }

    public ArmorStand(Level nivel, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, nivel);
        m_6034_(x, y, z);
    }
}
