package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in de net.minecraft.world.level.block.Block: un bloque con su id y su unico estado, un cubo entero salvo el aire y el agua. */
public class Block {
    private final String id;
    private final BlockState estado;

    public Block(String id) {
        this.id = id;
        boolean agua = id.equals("minecraft:water");
        this.estado = new BlockState(this, agua || id.equals("minecraft:air") ? VoxelShape.VACIA : VoxelShape.CUBO,
                agua ? FluidState.AGUA : FluidState.VACIO);
    }

    /** Su id, como se anota lo que se dibuja. */
    @Override
    public String toString() { return id; }

    /** defaultBlockState: siempre el mismo objeto. */
    public BlockState m_49966_() { return estado; }

    /** asItem: el item del mismo id; si no lo hay, se da de alta uno. */
    public Item m_5456_() {
        String[] p = id.split(":", 2);
        Item i = Item.REGISTRO.get(new ResourceLocation(p[0], p[1]));
        // Registers a new BlockItem when no item has this id, unlike the game, which gives the air
        // item instead.
        return i != null ? i : Item.registrar(id, new BlockItem());
    }
}
