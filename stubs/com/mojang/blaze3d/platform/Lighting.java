package com.mojang.blaze3d.platform;

/** Stand-in de com.mojang.blaze3d.platform.Lighting: solo lo que el mod usa. Sin GPU: no hace nada. */
public class Lighting {
    /** setupForEntityInInventory. */
    public static void m_166384_() {
    }

    /** setupFor3DItems. */
    public static void m_84931_() {
    }
}
