package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Stand-in de net.minecraft.client.gui.components.AbstractButton: el clic o Enter/Espacio con foco lo aprietan. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int ancho, int alto, Component mensaje) {
        super(x, y, ancho, alto, mensaje);
    }

    public abstract void m_5691_();

    @Override
    public void m_5716_(double mx, double my) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        if (!f_93623_ || !f_93624_ || (tecla != 257 && tecla != 32 && tecla != 335)) return false;
        m_7435_(Minecraft.m_91087_().m_91106_());
        m_5691_();
        return true;
    }
}
