package net.minecraft.core;

/** Stand-in de net.minecraft.core.Direction: las seis caras de un bloque y los ejes; solo lo que el mod usa. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final BlockPos normal;

    Direction(int x, int y, int z) {
        normal = new BlockPos(x, y, z);
    }

    /** La normal de la cara (en el juego es un Vec3i; aqui basta BlockPos). */
    public BlockPos m_122436_() {
        return normal;
    }

    public enum Axis {
        X, Y, Z
    }
}
