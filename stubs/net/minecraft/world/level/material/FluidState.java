package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;

/** Stand-in de net.minecraft.world.level.material.FluidState: aqui siempre sin fluido. */
public class FluidState {
    public static final FluidState VACIO = new FluidState();

    public boolean m_76178_() { return true; }
    public boolean m_205070_(TagKey<Fluid> etiqueta) { return false; }
    public float m_76155_(BlockGetter mundo, BlockPos pos) { return 0f; }
}
