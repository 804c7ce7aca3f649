package net.minecraft.world.item;

/** Stand-in de net.minecraft.world.item.ArmorItem: una pieza de armadura, que la capa de armadura del jugador dibuja. */
public class ArmorItem extends Item {
}
