package net.minecraft.world.level.block.entity;

/** Stand-in de net.minecraft.world.level.block.entity.BlockEntityType: solo lo que el mod usa. */
public class BlockEntityType<T> {
    // BANNER.
    public static final BlockEntityType<BannerBlockEntity> f_58935_ = new BlockEntityType<>();
}
