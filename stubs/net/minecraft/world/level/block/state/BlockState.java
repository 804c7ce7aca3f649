package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in de net.minecraft.world.level.block.state.BlockState: un estado por bloque, con su forma de choque y su fluido. */
public class BlockState {
    private final Block bloque;
    private final VoxelShape forma;
    private final FluidState fluido;

    /**
     * One fixed shape and fluid per block; the collision shape ignores world and position, unlike
     * the game.
     */
    public BlockState(Block bloque, VoxelShape forma, FluidState fluido) {
        this.bloque = bloque;
        this.forma = forma;
        this.fluido = fluido;
    }

    /** getBlock. */
    public Block m_60734_() { return bloque; }

    /** getCollisionShape. */
    public VoxelShape m_60812_(BlockGetter mundo, BlockPos pos) { return forma; }
    /** getFluidState. */
    public FluidState m_60819_() { return fluido; }
}
