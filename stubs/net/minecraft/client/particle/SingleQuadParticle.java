package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in de net.minecraft.client.particle.SingleQuadParticle: solo lo que el mod usa. */
public abstract class SingleQuadParticle extends Particle {
    /** quadSize. */
    protected float f_107663_;

    protected SingleQuadParticle(ClientLevel mundo, double x, double y, double z) {
        super(mundo, x, y, z);
    }

    /** getU0, getU1, getV0, getV1. */
    protected abstract float m_5970_();

    protected abstract float m_5952_();

    protected abstract float m_5951_();

    protected abstract float m_5950_();
}
