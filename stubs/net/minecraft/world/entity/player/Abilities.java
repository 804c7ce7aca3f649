package net.minecraft.world.entity.player;

/** Stand-in de net.minecraft.world.entity.player.Abilities: solo lo que el mod usa. */
public class Abilities {
    // flying.
    public boolean f_35935_;
}
