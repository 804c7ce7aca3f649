package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in de net.minecraft.client.gui.components.Button: boton comun hecho con su constructor por pasos. */
public class Button extends AbstractButton {
    private final OnPress accion;

    protected Button(int x, int y, int ancho, int alto, Component mensaje, OnPress accion) {
        super(x, y, ancho, alto, mensaje);
        this.accion = accion;
    }

    public static Builder m_253074_(Component mensaje, OnPress accion) {
        return new Builder(mensaje, accion);
    }

    @Override
    public void m_5691_() {
        accion.apretar(this);
    }

    /** Solo el texto, centrado. */
    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float parcial) {
        // Unlike the game, no textured button background is drawn.
        g.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(), m_252754_() + f_93618_ / 2,
                m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        void apretar(Button b);
    }

    public static class Builder {
        private final Component mensaje;
        private final OnPress accion;
        /**
         * Bounds that are never set stay at zero, giving a button of size 0. The game's builder
         * defaults to 150 by 20.
         */
        private int x, y, ancho, alto;

        Builder(Component mensaje, OnPress accion) {
            this.mensaje = mensaje;
            this.accion = accion;
        }

        public Builder m_252987_(int x, int y, int ancho, int alto) {
            this.x = x;
            this.y = y;
            this.ancho = ancho;
            this.alto = alto;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, ancho, alto, mensaje, accion);
        }
    }
}
