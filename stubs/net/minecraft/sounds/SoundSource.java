package net.minecraft.sounds;

/** Stand-in de net.minecraft.sounds.SoundSource: el canal de volumen de un sonido. */
public enum SoundSource {
    PLAYERS
}
