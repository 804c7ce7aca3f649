package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Stand-in de net.minecraft.client.gui.screens.inventory.InventoryScreen: una pantalla vacia; el muñeco no se dibuja. */
public class InventoryScreen extends Screen {
    /**
     * The player is ignored, so no inventory menu or slots exist here.
     */
    public InventoryScreen(Player jugador) {
        super(Component.m_237113_("Inventario"));
    }

    public static void m_274545_(GuiGraphics g, int x, int y, int escala, float mx, float my, LivingEntity quien) {
    }
}
