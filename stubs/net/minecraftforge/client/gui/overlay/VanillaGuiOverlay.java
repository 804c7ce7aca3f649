package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: solo lo que el mod usa. Algunas capas del HUD. */
public enum VanillaGuiOverlay {
    CROSSHAIR, HOTBAR, PLAYER_HEALTH, ARMOR_LEVEL, FOOD_LEVEL, EXPERIENCE_BAR;

    // Un solo id por capa: id() y type().id() son el mismo objeto.
    private final NamedGuiOverlay tipo = new NamedGuiOverlay(new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT)));

    public ResourceLocation id() {
        return tipo.id();
    }

    public NamedGuiOverlay type() {
        return tipo;
    }
}
