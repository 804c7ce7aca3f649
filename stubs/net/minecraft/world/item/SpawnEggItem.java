package net.minecraft.world.item;

/** Stand-in de net.minecraft.world.item.SpawnEggItem: un huevo de aparicion. */
public class SpawnEggItem extends Item {
}
