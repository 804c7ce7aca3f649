package net.minecraft.world.item.enchantment;

/** Stand-in de net.minecraft.world.item.enchantment.Enchantments: solo lo que el mod usa. */
public class Enchantments {
    /**
     * Plain empty objects here, unlike the game's registered enchantments.
     */
    public static final Enchantment f_44977_ = new Enchantment();
    public static final Enchantment f_44986_ = new Enchantment();
}
