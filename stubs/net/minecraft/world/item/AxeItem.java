package net.minecraft.world.item;

/** Stand-in de net.minecraft.world.item.AxeItem: un hacha. */
public class AxeItem extends Item {
}
