package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Stand-in de net.minecraft.world.level.Level: un mundo llano, piedra bajo {@link #SUELO} y aire encima, sin lluvia; el anfitrion puede poner bloques. */
public class Level implements BlockGetter {
    // Las dimensiones (en el juego son ResourceKey<Level>; el mod solo las compara por identidad).
    public static final ResourceLocation f_46428_ = new ResourceLocation("minecraft", "overworld");
    public static final ResourceLocation f_46429_ = new ResourceLocation("minecraft", "the_nether");
    public static final ResourceLocation f_46430_ = new ResourceLocation("minecraft", "the_end");
    /** La altura del suelo, donde entra el jugador: todo bloque por debajo es piedra. */
    private static final int SUELO = 64;
    private static final BlockState AIRE = Blocks.porId("air").m_49966_();
    private static final BlockState PIEDRA = Blocks.porId("stone").m_49966_();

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

    /** Los bloques que puso el anfitrion, sobre el suelo llano. */
    private final Map<BlockPos, BlockState> puestos = new HashMap<>();

    /**
     * Always the overworld here, whatever the level, unlike the game, which gives this level's own
     * dimension.
     */
    public ResourceLocation m_46472_() { return f_46428_; }
    /** getBlockState: el bloque de esa posicion. */
    public BlockState m_8055_(BlockPos pos) {
        BlockState puesto = puestos.get(pos);
        // An unplaced position below y 64 is stone and any other is air, unlike the game, which
        // reads loaded chunks.
        return puesto != null ? puesto : pos.m_123342_() < SUELO ? PIEDRA : AIRE;
    }

    /** Gancho del anfitrion: pone un bloque (el aire tambien) en esa posicion. */
    public void poner(BlockPos pos, BlockState estado) {
        puestos.put(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), estado);
    }

    /** getFluidState: el del bloque. */
    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    /**
     * Never rains here, unlike the game, which checks the weather, the open sky and the biome at
     * that spot.
     */
    public boolean m_46758_(BlockPos pos) { return false; }

    /** addParticle: como en el juego, aqui nada; el mundo del cliente la pasa al motor de particulas. */
    public void m_7106_(ParticleOptions p, double x, double y, double z, double vx, double vy, double vz) { }
}
