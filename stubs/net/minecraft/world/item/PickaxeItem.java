package net.minecraft.world.item;

/** Stand-in de net.minecraft.world.item.PickaxeItem: un pico. */
public class PickaxeItem extends Item {
}
