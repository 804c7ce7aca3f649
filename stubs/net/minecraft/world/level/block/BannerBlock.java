package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;

/** Stand-in de net.minecraft.world.level.block.BannerBlock: un estandarte por color. */
public class BannerBlock extends Block {
    private static final Map<DyeColor, BannerBlock> POR_COLOR = new EnumMap<>(DyeColor.class);

    private BannerBlock(DyeColor color) {
        super("minecraft:" + color.nombre() + "_banner");
    }

    /** byColor. */
    public static Block m_49014_(DyeColor color) {
        // Makes the banner on first ask, where the game only looks up registered banners.
        return POR_COLOR.computeIfAbsent(color, BannerBlock::new);
    }
}
