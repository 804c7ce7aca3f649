package net.minecraft.util;

import java.util.Random;

/** Stand-in de net.minecraft.util.RandomSource: numeros al azar de un java.util.Random. */
public interface RandomSource {

    /** El Random que hace el trabajo. */
    Random azar();

    static RandomSource m_216327_() {
        Random r = new Random();
        return () -> r;
    }

    default boolean m_188499_() {
        return azar().nextBoolean();
    }

    default double m_188500_() {
        return azar().nextDouble();
    }

    default float m_188501_() {
        return azar().nextFloat();
    }

    default int m_188503_(int tope) {
        return azar().nextInt(tope);
    }

    default double m_188583_() {
        return azar().nextGaussian();
    }
}
