/*
 * Measures and draws a rank label: a bevelled box tinted from tinte, an optional logo found from
 * id, and the rank text in bold painted with the given gradient colours. dibujar sizes its box
 * through ancho, so both methods share one width rule.
 */
package com.belrebex.mod.cliente;

import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Pintar;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;

final class EtiquetaRango {

    private EtiquetaRango() {}

    static Icono logo(String id) {
        return id == null ? null : Icono.deRango(id, Util.m_137550_());
    }

    static int ancho(String rango, String id) {
        // Width is the bold text plus 8 of padding, plus 14 when a logo exists; e.g. text 40 wide
        // with a logo gives 40 + 8 + 14 = 62.
        return Pintar.ancho("§l" + rango) + 8 + (logo(id) != null ? 14 : 0);
    }

    static void dibujar(GuiGraphics g, int x, int y, String rango, String id, int[] color, int tinte) {
        int w = ancho(rango, id);
        Pintar.bisel(g, x, y, x + w, y + 12, Pintar.mezclar(0xFF17161B, tinte, 0.20f),
                Pintar.mezclar(0xFF17161B, tinte, 0.45f), 0xFF17161B, 0xFF0A090D);
        int tx = x + 4;
        Icono ico = logo(id);
        if (ico != null) {
            Pintar.icono(g, ico, x - 3, y - 2, 1);
            tx += 13;
        }
        int[] degradado = color != null && color.length > 0 ? color : new int[]{tinte & 0xFFFFFF};
        FormattedCharSequence fila = NombrePintado.de(rango, NombrePintado.legibles(degradado), degradado.length > 1, true);
        Pintar.texto(g, fila, tx, y + 2, 0xFFFFFFFF);
    }
}
