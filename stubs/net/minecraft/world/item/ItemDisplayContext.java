package net.minecraft.world.item;

/** Stand-in de net.minecraft.world.item.ItemDisplayContext: solo lo que el mod usa. */
public enum ItemDisplayContext {
    FIXED, GUI
}
