package net.minecraftforge.common;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.SpawnEggItem;

/** Stand-in de net.minecraftforge.common.ForgeSpawnEggItem: solo lo que el mod usa. */
public class ForgeSpawnEggItem {
    /** Aqui no hay huevos registrados: siempre null. */
    public static SpawnEggItem fromEntityType(EntityType<?> tipo) {
        // Always null, even where Forge finds an egg.
        return null;
    }
}
