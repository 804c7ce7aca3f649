package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

/** Stand-in de net.minecraft.world.level.material.FluidState: sin fluido, o el agua quieta de un bloque de agua. */
public class FluidState {
    /**
     * Only these two states exist, and water is always a full source, unlike the game's flowing
     * levels.
     */
    public static final FluidState VACIO = new FluidState(false);
    public static final FluidState AGUA = new FluidState(true);

    private final boolean agua;

    private FluidState(boolean agua) {
        this.agua = agua;
    }

    /** isEmpty. */
    public boolean m_76178_() { return !agua; }
    /** is: el agua lleva la etiqueta del agua. */
    public boolean m_205070_(TagKey<Fluid> etiqueta) { return agua && etiqueta == FluidTags.f_13131_; }
    /** getHeight: el agua quieta llena 8/9 del bloque. */
    public float m_76155_(BlockGetter mundo, BlockPos pos) { return agua ? 8f / 9f : 0f; }
}
