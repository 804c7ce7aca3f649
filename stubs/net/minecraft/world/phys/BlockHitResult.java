package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Stand-in de net.minecraft.world.phys.BlockHitResult: una mirada que dio con la cara de un bloque. */
public class BlockHitResult extends HitResult {
    private final Direction cara;
    private final BlockPos pos;

    public BlockHitResult(Vec3 donde, Direction cara, BlockPos pos) {
        super(donde);
        this.cara = cara;
        this.pos = pos;
    }

    /**
     * Always BLOCK, unlike the game, which can also build a missed block hit.
     */
    @Override
    public Type m_6662_() { return Type.BLOCK; }
    public BlockPos m_82425_() { return pos; }
    public Direction m_82434_() { return cara; }
}
