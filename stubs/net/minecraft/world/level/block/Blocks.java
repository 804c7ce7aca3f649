package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in de net.minecraft.world.level.block.Blocks: los bloques de los pedestales y vitrinas.
 * El mod no dice de que son; los ids son supuestos y solo sirven para mostrarlos.
 */
public class Blocks {
    private static final Map<String, Block> POR_ID = new HashMap<>();

    public static final Block f_50074_ = de("gold_block");
    public static final Block f_50075_ = de("iron_block");
    public static final Block f_50080_ = de("obsidian");
    public static final Block f_50223_ = de("emerald_block");
    public static final Block f_50225_ = de("lapis_block");
    public static final Block f_50333_ = de("quartz_block");
    public static final Block f_50387_ = de("prismarine_bricks");
    public static final Block f_50450_ = de("magma_block");
    public static final Block f_50451_ = de("nether_wart_block");
    public static final Block f_50723_ = de("crying_obsidian");
    public static final Block f_50734_ = de("polished_blackstone");
    public static final Block f_50735_ = de("polished_blackstone_bricks");
    public static final Block f_152490_ = de("amethyst_block");
    public static final Block f_152544_ = de("calcite");
    public static final Block f_152555_ = de("tuff");

    private static Block de(String id) {
        return porId(id);
    }

    /** Gancho del anfitrion: el bloque de ese id ("stone" o "minecraft:stone"), el mismo cada vez. */
    public static Block porId(String id) {
        // Any id, whether the game knows it or not, gets a new block here on first ask.
        return POR_ID.computeIfAbsent(id.contains(":") ? id : "minecraft:" + id, Block::new);
    }
}
