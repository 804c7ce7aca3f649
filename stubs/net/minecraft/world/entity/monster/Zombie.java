package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.world.entity.monster.Zombie: solo lo que el mod usa. */
public class Zombie extends LivingEntity {
    public Zombie(EntityType<? extends Zombie> tipo, Level nivel) {
        super(tipo, nivel);
    }

    /** setAggressive (de Mob): sin efecto aqui. */
    public void m_21561_(boolean si) { }
}
