package net.minecraft.sounds;

/** Stand-in de net.minecraft.sounds.SoundEvent: un sonido; aqui no suena. */
public class SoundEvent {
    SoundEvent() {
    }
}
