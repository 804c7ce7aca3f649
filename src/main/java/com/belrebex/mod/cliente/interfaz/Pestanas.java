package com.belrebex.mod.cliente.interfaz;

import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Pestañas en fila, cada una con un contador opcional al lado, y
 * una raya dorada que se va deslizando entre ellas en vez de cambiar de golpe.
 */
public class Pestanas extends AbstractWidget
{
    private final List<String> nombres;
    private final IntConsumer alCambiar;
    /**
     * By default no tab has a counter.
     */
    private IntFunction<String> contador = i -> null;
    private int elegida;
    /**
     * -1 marks "never drawn". The first frame snaps the stripe into place instead of sliding.
     */
    private final Valor rayaX = new Valor(-1, 16);
    private final Valor rayaAncho = new Valor(0, 16);

    public Pestanas(int x, int y, int ancho, int alto, List<String> nombres, int elegida,
                    IntConsumer alCambiar)
    {
        // One message made of every tab name, used for narration.
        super(x, y, ancho, alto, Component.m_237113_(String.join(" / ", nombres)));
        this.nombres = nombres;
        this.elegida = elegida;
        this.alCambiar = alCambiar;
    }

    /** Una función que dé el texto extra de cada pestaña, o null si no lleva. */
    public Pestanas contador(IntFunction<String> contador)
    {
        this.contador = contador;
        return this;
    }

    public int elegida()
    {
        return elegida;
    }

    private int anchoDe()
    {
        // Integer division. With width 200 and 3 tabs each tab is 66 px, and the last one takes
        // the leftover to reach 68. An empty list divides by zero.
        return this.f_93618_ / this.nombres.size();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float partial)
    {
        int ancho = anchoDe();
        int x0 = m_252754_();
        int y0 = m_252907_();

        int altoTira = this.f_93619_;
        int yTira = y0 + altoTira;
        // Línea de base bajo todas las pestañas.
        Pintar.rect(g, x0, yTira - 1, x0 + this.f_93618_, yTira, 0xFF3A3644);

        for (int i = 0; i < this.nombres.size(); i++)
        {
            int ix0 = x0 + i * ancho;
            // The last tab runs to the right edge, so it absorbs the remainder.
            int ix1 = i == this.nombres.size() - 1 ? x0 + this.f_93618_ : ix0 + ancho;
            boolean esta = i == this.elegida;
            boolean encima = m_274382_() && mx >= ix0 && mx < ix1;

            // Relleno de cada pestaña: abierta la activa, clarita la de encima, plana el resto.
            if (esta)
            {
                // Con resalto y hasta el borde de abajo donde se sienta la raya: se lee como abierta.
                Pintar.bisel(g, ix0 + 1, y0, ix1 - 1, yTira, 0xFF26252C, 0xFF36353E, 0xFF26252C, 0xFF0A090D);
            }
            else if (encima)
            {
                Pintar.rect(g, ix0 + 1, y0 + 2, ix1 - 1, yTira - 1, 0x18FFFFFF);
            }

            String nombre = this.nombres.get(i);
            String cuento = this.contador.apply(i);
            // 4 px gap between the name and its counter.
            int total = Pintar.ancho(nombre) + (cuento == null ? 0 : Pintar.ancho(cuento) + 4);
            int tx = (ix0 + ix1 - total) / 2;
            // Tabs that are not selected sit 1 px lower.
            int ty = y0 + (altoTira - 8) / 2 + (esta ? 0 : 1);
            Pintar.texto(g, nombre, tx, ty, esta ? 0xFFFFFFFF : (encima ? 0xFFE6E7EA : 0xFFB9BABD));
            if (cuento != null)
            {
                Pintar.texto(g, cuento, tx + Pintar.ancho(nombre) + 4, ty, esta ? 0xFFE3AC44 : 0xFF77777E);
            }
        }

        // La raya dorada: se desliza hasta la pestaña que toca. La primera vez sale sobre la buena.
        float metaX = x0 + this.elegida * ancho + 3;
        if (this.rayaX.visto() < 0)
        {
            this.rayaX.poner(metaX);
            this.rayaAncho.poner(ancho - 6);
        }
        this.rayaX.ir(metaX);
        this.rayaAncho.ir(ancho - 6);
        float rx = this.rayaX.ahora();
        float rancho = this.rayaAncho.ahora();
        Pintar.rect(g, Math.round(rx), yTira - 3, Math.round(rx + rancho), yTira - 1, 0xFFE3AC44);
        // Un toque más claro arriba.
        Pintar.rect(g, Math.round(rx), yTira - 3, Math.round(rx + rancho), yTira - 2, 0xFFFFE3A3);
    }

    public void elegir(int indice)
    {
        // Ignores the current tab and out-of-range indices. At either end, the arrow keys give no
        // sound and no callback.
        if (indice == this.elegida || indice < 0 || indice >= this.nombres.size())
        {
            return;
        }
        this.elegida = indice;
        Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.6F, 0.35F));
        // Called after elegida is updated, so the callback already sees the new tab.
        this.alCambiar.accept(indice);
    }

    @Override
    public void m_5716_(double mx, double my)
    {
        // La última pestaña llega hasta el borde derecho.
        elegir(Math.min((int) ((mx - m_252754_()) / anchoDe()), this.nombres.size() - 1));
    }

    @Override
    public void m_7435_(SoundManager sonidos)
    {
        // Sin el sonido genérico de botón: ya suena el clic propio al cambiar.
    }

    @Override
    public boolean m_7933_(int tecla, int scan, int mods)
    {
        if (tecla == InputConstants.KEY_LEFT)
        {
            elegir(this.elegida - 1);
            // Consumes the key even when already at the first or last tab.
            return true;
        }
        if (tecla == InputConstants.KEY_RIGHT)
        {
            elegir(this.elegida + 1);
            return true;
        }
        return false;
    }

    @Override
    protected void m_168797_(NarrationElementOutput out)
    {
        m_168802_(out);
    }
}
