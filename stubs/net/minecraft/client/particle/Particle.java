package net.minecraft.client.particle;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in de net.minecraft.client.particle.Particle: solo lo que el mod usa. */
public abstract class Particle {
    /** xd, yd, zd. */
    protected double f_107215_, f_107216_, f_107217_;
    /** hasPhysics. */
    protected boolean f_107219_;
    /** age, lifetime. */
    protected int f_107224_, f_107225_;
    /** gravity, friction. */
    protected float f_107226_, f_172258_;
    /** rCol, gCol, bCol, alpha. */
    protected float f_107227_, f_107228_, f_107229_, f_107230_;
    /** roll, oRoll. */
    protected float f_107231_, f_107204_;

    /** Como en el juego, de entrada vive entre 4 y 40 tics; cada clase pone luego la suya. */
    protected Particle(ClientLevel mundo, double x, double y, double z) {
        f_107225_ = (int) (4.0F / (ThreadLocalRandom.current().nextFloat() * 0.9F + 0.1F));
    }

    /** tick: solo cumple un tic de vida (sin fisica ni movimiento). */
    public void m_5989_() {
        f_107224_++;
    }

    /** getRenderType. */
    public abstract ParticleRenderType m_7556_();

    /** getLightColor. */
    protected int m_6355_(float parcial) {
        // This always gives 0 (no light); the game's version reads the block and sky light at the
        // particle's position.
        return 0;
    }
}
