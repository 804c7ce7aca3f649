package net.minecraft.world.item.enchantment;

/** Stand-in de net.minecraft.world.item.enchantment.Enchantment: solo lo que el mod usa. */
public class Enchantment {
}
