package net.minecraft.core.particles;

/** Stand-in de net.minecraft.core.particles.SimpleParticleType: un tipo de particula sin datos. */
public class SimpleParticleType implements ParticleOptions {
}
