package net.minecraft.world.item;

import net.minecraft.world.level.block.BannerBlock;

/**
 * Stand-in de net.minecraft.world.item.Items: los items que el mod nombra, cada uno dado de alta
 * en Item.REGISTRO con el id que se deduce del mod (comentarios, SNBT de las pruebas, datos).
 */
public class Items {
    public static final Item f_41852_ = Item.registrar("minecraft:air", new Item());
    /**
     * Sword, shovel, hoe and bow are plain Item here, unlike the game's SwordItem, ShovelItem,
     * HoeItem and BowItem, so checks on those classes never match them.
     */
    public static final Item f_42388_ = Item.registrar("minecraft:diamond_sword", new Item());
    public static final Item f_42389_ = Item.registrar("minecraft:diamond_shovel", new Item());
    public static final Item f_42390_ = Item.registrar("minecraft:diamond_pickaxe", new PickaxeItem());
    public static final Item f_42391_ = Item.registrar("minecraft:diamond_axe", new AxeItem());
    public static final Item f_42392_ = Item.registrar("minecraft:diamond_hoe", new Item());
    public static final Item f_42393_ = Item.registrar("minecraft:netherite_sword", new Item());
    public static final Item f_42394_ = Item.registrar("minecraft:netherite_shovel", new Item());
    public static final Item f_42395_ = Item.registrar("minecraft:netherite_pickaxe", new PickaxeItem());
    public static final Item f_42396_ = Item.registrar("minecraft:netherite_axe", new AxeItem());
    public static final Item f_42397_ = Item.registrar("minecraft:netherite_hoe", new Item());
    public static final Item f_42411_ = Item.registrar("minecraft:bow", new Item());
    public static final Item f_42475_ = Item.registrar("minecraft:diamond_boots", new ArmorItem());
    public static final Item f_42686_ = Item.registrar("minecraft:nether_star", new Item());
    public static final Item f_42741_ = Item.registrar("minecraft:elytra", new Item());
    // El trofeo "Estandarte de <jefe>" de PantallaJefe.
    public static final Item f_42660_ = BannerBlock.m_49014_(DyeColor.WHITE).m_5456_();
    // El relleno cuando el jefe no tiene huevo de aparicion.
    public static final Item f_42678_ = Item.registrar("minecraft:egg", new Item());
    // Lo que se muestra si el id de una reliquia no existe (la reliquia por defecto).
    public static final Item f_151049_ = Item.registrar("minecraft:amethyst_shard", new Item());

    // Otros ids que aparecen en los datos del mod, sin constante propia.
    static {
        // Each of these is a plain Item, though in the game several have their own class, such as
        // chest as a BlockItem and golden_shovel as a ShovelItem.
        for (String id : new String[]{"diamond", "emerald", "gold_ingot", "paper", "chest", "ender_chest",
                "barrier", "honeycomb", "golden_shovel", "tripwire_hook", "name_tag", "totem_of_undying",
                "experience_bottle", "enchanted_book", "golden_carrot", "ender_pearl", "golden_apple",
                "enchanted_golden_apple", "firework_rocket"}) {
            Item.registrar("minecraft:" + id, new Item());
        }
    }
}
