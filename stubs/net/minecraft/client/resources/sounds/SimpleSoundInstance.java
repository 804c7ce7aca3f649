package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** Stand-in de net.minecraft.client.resources.sounds.SimpleSoundInstance: un sonido de interfaz por tocar. */
public class SimpleSoundInstance {
    private SimpleSoundInstance() {
    }

    /**
     * Keeps neither sound nor levels, unlike the game.
     */
    public static SimpleSoundInstance m_119755_(SoundEvent sonido, float tono, float volumen) {
        return new SimpleSoundInstance();
    }

    public static SimpleSoundInstance m_119752_(SoundEvent sonido, float tono) {
        return new SimpleSoundInstance();
    }
}
