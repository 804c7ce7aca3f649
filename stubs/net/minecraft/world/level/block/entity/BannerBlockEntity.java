package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.DyeColor;

/** Stand-in de net.minecraft.world.level.block.entity.BannerBlockEntity: solo lo que el mod usa. */
public class BannerBlockEntity {
    /** createPatterns: aqui sin dibujos (los estandartes no se pintan de verdad). */
    public static List<Pair<Holder<BannerPattern>, DyeColor>> m_58484_(DyeColor fondo, ListTag lista) {
        return new ArrayList<>();
    }
}
