package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.DyeColor;

/** Stand-in de net.minecraft.world.level.block.entity.BannerBlockEntity: solo lo que el mod usa. */
public class BannerBlockEntity {
    /** createPatterns: el fondo de ese color y luego cada dibujo de la lista ({Pattern, Color}); los codigos que el juego no tiene se saltan. */
    public static List<Pair<Holder<BannerPattern>, DyeColor>> m_58484_(DyeColor fondo, ListTag lista) {
        List<Pair<Holder<BannerPattern>, DyeColor>> patrones = new ArrayList<>();
        patrones.add(Pair.of(BannerPattern.m_222697_("b"), fondo));
        if (lista != null) for (Tag t : lista) {
            Holder<BannerPattern> p = BannerPattern.m_222697_(((CompoundTag) t).m_128461_("Pattern"));
            if (p != null) patrones.add(Pair.of(p, DyeColor.m_41053_(((CompoundTag) t).m_128451_("Color"))));
        }
        return patrones;
    }
}
