package net.minecraft.world;

/** Stand-in de net.minecraft.world.InteractionHand: solo lo que el mod usa. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
