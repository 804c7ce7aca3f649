package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.gui.components.PlayerFaceRenderer: la cara del jugador no se dibuja. */
public class PlayerFaceRenderer {
    public static void m_280354_(GuiGraphics g, ResourceLocation piel, int x, int y, int lado) {
    }
}
