package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in de net.minecraft.client.KeyMapping: cuenta las pulsaciones de su tecla. */
public class KeyMapping {
    /** Todas las teclas con nombre; el anfitrion les reparte las pulsaciones. */
    private static final List<KeyMapping> TODAS = new ArrayList<>();
    private final String nombre;
    private final int tecla;
    private int pulsaciones;
    private boolean abajo;

    public KeyMapping(String nombre, InputConstants.Type tipo, int tecla, String categoria) {
        this.nombre = nombre;
        this.tecla = tecla;
        TODAS.add(this);
    }

    /** Una pulsacion de la tecla sin pantalla abierta, como la cuenta el juego. */
    public static void pulsar(int tecla) {
        for (KeyMapping k : TODAS) {
            if (k.tecla == tecla) k.pulsaciones++;
        }
    }

    public boolean m_90859_() {
        if (pulsaciones == 0) return false;
        pulsaciones--;
        return true;
    }

    public boolean m_90832_(int tecla, int scan) {
        // The scan code is ignored here; in the game, matches uses the scan code when the key code
        // is unknown.
        return tecla == this.tecla;
    }

    public boolean m_90857_() {
        return abajo;
    }

    public void m_7249_(boolean abajo) {
        this.abajo = abajo;
    }

    public Component m_90863_() {
        // Codes from 32 to 96 show as their character. Any other code shows the mapping's name,
        // not a localized key name as in the game.
        return Component.m_237113_(tecla >= 32 && tecla < 97 ? String.valueOf((char) tecla) : nombre);
    }

    public String m_90860_() {
        return nombre;
    }
}
