package net.minecraft.world.level.block.entity;

/** Stand-in de net.minecraft.world.level.block.entity.BannerPattern: solo como tipo. */
public class BannerPattern {
}
