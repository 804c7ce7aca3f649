package net.minecraft.client.gui.components.events;

/** Stand-in de net.minecraft.client.gui.components.events.GuiEventListener: raton y teclado; por defecto no toma nada. */
public interface GuiEventListener {
    default boolean m_6375_(double x, double y, int boton) {
        return false;
    }

    default boolean m_6348_(double x, double y, int boton) {
        return false;
    }

    default boolean m_7979_(double x, double y, int boton, double dx, double dy) {
        return false;
    }

    default boolean m_6050_(double x, double y, double delta) {
        return false;
    }

    default boolean m_7933_(int tecla, int scan, int mods) {
        return false;
    }

    default boolean m_5534_(char letra, int mods) {
        return false;
    }

    default boolean m_5953_(double x, double y) {
        return false;
    }

    /** Gana o pierde el foco (lo llama la pantalla). */
    default void enfocar(boolean si) {
    }
}
