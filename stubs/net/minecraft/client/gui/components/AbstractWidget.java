package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Stand-in de net.minecraft.client.gui.components.AbstractWidget: un rectangulo con texto que se
 * pinta si esta visible y recibe el clic izquierdo si ademas esta activo.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public int f_93618_;
    public int f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private int x, y;
    private Component mensaje;
    private boolean encima, foco;

    public AbstractWidget(int x, int y, int ancho, int alto, Component mensaje) {
        this.x = x;
        this.y = y;
        this.f_93618_ = ancho;
        this.f_93619_ = alto;
        this.mensaje = mensaje;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float parcial) {
        if (!f_93624_) return;
        encima = mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
        m_87963_(g, mx, my, parcial);
    }

    protected abstract void m_87963_(GuiGraphics g, int mx, int my, float parcial);

    protected void m_168797_(NarrationElementOutput salida) {
    }

    protected void m_168802_(NarrationElementOutput salida) {
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public void m_252865_(int x) {
        this.x = x;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public boolean m_274382_() {
        return encima;
    }

    public boolean m_93696_() {
        return foco;
    }

    @Override
    public void enfocar(boolean si) {
        foco = si;
    }

    public Component m_6035_() {
        return mensaje;
    }

    public void m_93666_(Component mensaje) {
        this.mensaje = mensaje;
    }

    @Override
    public boolean m_5953_(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        if (boton != 0 || !m_5953_(mx, my)) return false;
        m_7435_(Minecraft.m_91087_().m_91106_());
        m_5716_(mx, my);
        return true;
    }

    public void m_5716_(double mx, double my) {
    }

    /** El sonido del clic: aqui no suena nada. */
    public void m_7435_(SoundManager sonidos) {
    }
}
