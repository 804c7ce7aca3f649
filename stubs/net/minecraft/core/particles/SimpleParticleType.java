package net.minecraft.core.particles;

/** Stand-in de net.minecraft.core.particles.SimpleParticleType: un tipo de particula sin datos, con su id. */
public class SimpleParticleType implements ParticleOptions {
    private final String id;

    /**
     * The game gets this id from the registry.
     */
    public SimpleParticleType(String id) {
        this.id = id;
    }

    /** El id del tipo, como lo escribe el juego (writeToString). */
    @Override
    public String toString() {
        return id;
    }
}
