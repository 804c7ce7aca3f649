/*
 * Only id and name, no properties.
 */
package com.mojang.authlib;

import java.util.UUID;

/** Stand-in de com.mojang.authlib.GameProfile: solo lo que el mod usa (id y nombre de la cuenta). */
public class GameProfile {
    private final UUID id;
    private final String nombre;

    public GameProfile(UUID id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return nombre;
    }
}
