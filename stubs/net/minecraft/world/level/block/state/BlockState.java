package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in de net.minecraft.world.level.block.state.BlockState: un estado por bloque, sin forma ni fluido. */
public class BlockState {
    private final Block bloque;

    public BlockState() {
        this(null);
    }

    public BlockState(Block bloque) {
        this.bloque = bloque;
    }

    /** getBlock. */
    public Block m_60734_() { return bloque; }

    public VoxelShape m_60812_(BlockGetter mundo, BlockPos pos) { return VoxelShape.VACIA; }
    public FluidState m_60819_() { return FluidState.VACIO; }
}
