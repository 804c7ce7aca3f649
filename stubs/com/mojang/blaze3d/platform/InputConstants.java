package com.mojang.blaze3d.platform;

/** Stand-in de com.mojang.blaze3d.platform.InputConstants: codigos GLFW de teclas y el tipo de tecla. */
public class InputConstants {
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;

    /**
     * Minecraft also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }
}
