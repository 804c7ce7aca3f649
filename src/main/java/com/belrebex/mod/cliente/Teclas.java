package com.belrebex.mod.cliente;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Los atajos del mod: J abre el mapa, G monta o desmonta por el canal de monturas y O abre el menú.
 */
final class Teclas {

    /**
     * J, O and G are only the defaults. The names are translation keys.
     */
    static final KeyMapping MAPA = new KeyMapping("key.belrebex.mapa", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.belrebex");
    static final KeyMapping MENU = new KeyMapping("key.belrebex.menu", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_O, "key.categories.belrebex");
    static final KeyMapping MONTAR = new KeyMapping("key.belrebex.montar", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.belrebex");

    private Teclas() {}

    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // The while drains every queued press. Presses made with a screen open or with no player
        // are consumed, not kept for later.
        while (MAPA.m_90859_()) {
            if (mc.f_91080_ != null || mc.f_91074_ == null) continue;
            mc.m_91152_(new PantallaMapa());
        }
        while (MONTAR.m_90859_()) {
            if (mc.f_91080_ != null || mc.f_91074_ == null) continue;
            // Without the channel, only a notice is shown and nothing is sent.
            if (CanalMonturas.conServer()) CanalMonturas.enviar("montar");
            else mc.f_91074_.m_5661_(Component.m_237113_("§7Este server no tiene monturas."), true);
        }
        while (MENU.m_90859_()) {
            if (mc.f_91080_ != null || mc.f_91074_ == null) continue;
            mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
            CanalMenu.pedir(); // pide al server datos frescos para el menú recién abierto
        }
    }
}
