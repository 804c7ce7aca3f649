package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

/** Stand-in de net.minecraft.world.phys.shapes.VoxelShape: aqui solo la forma vacia y el cubo entero. */
public class VoxelShape {
    /** Shapes.empty(). */
    public static final VoxelShape VACIA = new VoxelShape(false);
    /** Shapes.block(): de 0 a 1 en cada eje. */
    public static final VoxelShape CUBO = new VoxelShape(true);

    private final boolean llena;

    private VoxelShape(boolean llena) {
        this.llena = llena;
    }

    /** isEmpty. */
    public boolean m_83281_() { return !llena; }

    /** max: el tope en ese eje; la vacia, como en el juego, -infinito. */
    public double m_83297_(Direction.Axis eje) { return llena ? 1 : Double.NEGATIVE_INFINITY; }
}
