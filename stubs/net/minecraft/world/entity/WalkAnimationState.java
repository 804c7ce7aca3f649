package net.minecraft.world.entity;

/** Stand-in de net.minecraft.world.entity.WalkAnimationState: el paso de caminar. */
public class WalkAnimationState {
    /** update: sin efecto aqui (nadie dibuja las piernas). */
    public void m_267566_(float velocidad, float factor) { }
}
