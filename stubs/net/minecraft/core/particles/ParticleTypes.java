package net.minecraft.core.particles;

/**
 * Stand-in de net.minecraft.core.particles.ParticleTypes: solo las particulas que el mod suelta,
 * con el id de cada una (el mod no lo dice; son de memoria y solo sirven para mostrarlas).
 */
public class ParticleTypes {
    /** FLAME. */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame");
    /** SOUL. */
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("minecraft:soul");
    /** HAPPY_VILLAGER. */
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("minecraft:happy_villager");
    /** SMOKE. */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    /** CURRENT_DOWN. */
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:current_down");
    /** CLOUD. */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud");
    /** DRAGON_BREATH. */
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("minecraft:dragon_breath");
    /** END_ROD. */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod");
}
