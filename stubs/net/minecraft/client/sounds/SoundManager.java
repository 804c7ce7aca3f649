package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Stand-in de net.minecraft.client.sounds.SoundManager: no suena nada. */
public class SoundManager {
    public void m_120367_(SimpleSoundInstance sonido) {
    }
}
