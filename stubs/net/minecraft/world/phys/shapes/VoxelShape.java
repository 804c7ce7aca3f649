package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

/** Stand-in de net.minecraft.world.phys.shapes.VoxelShape: aqui solo la forma vacia. */
public class VoxelShape {
    public static final VoxelShape VACIA = new VoxelShape();

    public boolean m_83281_() { return true; }
    public double m_83297_(Direction.Axis eje) { return 0; }
}
