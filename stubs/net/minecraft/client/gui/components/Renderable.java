package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in de net.minecraft.client.gui.components.Renderable: algo que se pinta cada cuadro. */
public interface Renderable {
    void m_88315_(GuiGraphics g, int mx, int my, float parcial);
}
