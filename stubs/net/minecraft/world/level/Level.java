package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Stand-in de net.minecraft.world.level.Level: un mundo sin bloques (todo aire, sin agua ni lluvia). */
public class Level implements BlockGetter {
    // Las dimensiones (en el juego son ResourceKey<Level>; el mod solo las compara por identidad).
    public static final ResourceLocation f_46428_ = new ResourceLocation("minecraft", "overworld");
    public static final ResourceLocation f_46429_ = new ResourceLocation("minecraft", "the_nether");
    public static final ResourceLocation f_46430_ = new ResourceLocation("minecraft", "the_end");
    private static final BlockState AIRE = new BlockState();

    // isClientSide, random.
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** El tiempo de juego en ticks: lo avanza el anfitrion. */
    public long f_46468_;

    public Level() {
        this(true);
    }

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public ResourceLocation m_46472_() { return f_46428_; }
    public BlockState m_8055_(BlockPos pos) { return AIRE; }
    public FluidState m_6425_(BlockPos pos) { return FluidState.VACIO; }
    public boolean m_46758_(BlockPos pos) { return false; }

    /** addParticle: las particulas no se simulan. */
    public void m_7106_(ParticleOptions p, double x, double y, double z, double vx, double vy, double vz) { }
}
