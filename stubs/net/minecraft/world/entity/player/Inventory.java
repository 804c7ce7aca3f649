package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

/** Stand-in de net.minecraft.world.entity.player.Inventory: las 36 casillas y la elegida. */
public class Inventory {
    // selected: la casilla de la barra que se tiene en la mano (0 a 8).
    public int f_35977_;
    // 0-8 la barra, 9-35 el resto.
    public final ItemStack[] objetos = new ItemStack[36];

    public Inventory() {
        Arrays.fill(objetos, ItemStack.f_41583_);
    }
}
