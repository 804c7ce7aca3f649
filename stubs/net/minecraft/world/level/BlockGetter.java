package net.minecraft.world.level;

/** Stand-in de net.minecraft.world.level.BlockGetter: de donde leen los bloques y fluidos. */
public interface BlockGetter {
}
