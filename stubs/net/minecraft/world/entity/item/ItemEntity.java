package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.world.entity.item.ItemEntity: un objeto tirado en el suelo. */
public class ItemEntity extends Entity {
    public ItemEntity(EntityType<? extends ItemEntity> tipo, Level nivel) {
        super(tipo, nivel);
    }
}
