package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** La casilla de una rejilla: hueco hundido, icono y marca de estado. */
public final class Casilla {

	private Casilla() {}

	/** Cómo se ve ella. */
	public enum Estado { NORMAL, FALTA, LISTO, COBRADO, CANDADO, PUESTO }

	/** Dibuja la celda: hueco, icono y la marca de estado.
	    {@code icono} en null deja la celda vacía.

	    {@code encima} la sube un píxel; el único que late en la rejilla es el LISTO. */
	public static void dibujar(GuiGraphics g, int x, int y, int lado, Icono icono, Estado e, boolean premium,
			boolean encima, boolean elegida) {
		// A hovered cell is drawn 1px higher.
		int dy = encima ? -1 : 0;
		int x0 = x, y0 = y + dy, x1 = x + lado, y1 = y + lado + dy;

		int fondo = premium ? 0xFF2E2619 : 0xFF232228;
		if (e == Estado.LISTO) fondo = Pintar.mezclar(fondo, 0xFFE3AC44, 0.22f);
		// Encima, un blanquito encima del gris: el hueco se aclara para decir "acá".
		if (encima) fondo = Pintar.mezclar(fondo, 0xFFFFFFFF, 0.07f);
		Pintar.hundido(g, x0, y0, x1, y1, fondo);

		// LISTO late con brillo y doble marco; PUESTO sólo lleva el marco.
		if (e == Estado.LISTO) {
			float l = Valor.latido(1400);
			Pintar.brillo(g, x0, y0, x1, y1, 0xFFE3AC44, 0.45f + 0.55f * l);
			Pintar.marco(g, x0, y0, x1, y1, 0xFFE3AC44);
			Pintar.marco(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, Pintar.alfa(0xFFFFE3A3, 0.35f + 0.4f * l));
		} else if (e == Estado.PUESTO) {
			Pintar.marco(g, x0, y0, x1, y1, 0xFFE3AC44);
		}
		// A chosen cell's white frame replaces the hover frame. LISTO never gets the hover frame.
		if (elegida)
			Pintar.marco(g, x0, y0, x1, y1, 0xFFFFFFFF);
		else if (encima && e != Estado.LISTO)
			Pintar.marco(g, x0, y0, x1, y1, 0xFF8C8A96);

		if (icono != null) {
			// Cuadrado, 16px calados: escala entera para que no quede ni cortado ni enano.
			int escala = Math.max(1, (lado - 2) / 16);
			int ix = x0 + (lado - 16 * escala) / 2;
			int iy = y0 + (lado - 16 * escala) / 2;
			// Dimmed states are slightly brighter when hovered.
			boolean apagado = e == Estado.FALTA || e == Estado.CANDADO || e == Estado.COBRADO;
			Pintar.icono(g, icono, ix, iy, escala, apagado ? (encima ? 0.62f : 0.48f) : 1f, 1f);
		}

		if (e == Estado.COBRADO || e == Estado.PUESTO)
			marca(g, Icono.TILDE, x1 - 9, y1 - 8);
		else if (e == Estado.CANDADO)
			marca(g, Icono.CANDADO, x1 - 8, y1 - 8);
	}

	/** Dibuja un objeto en la celda, con el apagado y la marca de estado encima. */
	public static void objeto(GuiGraphics g, ItemStack pila, int x, int y, int lado, Estado e, boolean premium) {
		int escala = Math.max(1, (lado - 2) / 16);

		Lote.cortar();
		com.mojang.blaze3d.vertex.PoseStack pose = g.m_280168_();
		pose.m_85836_();
		// This uses the same scale and centering as dibujar, but without the hover lift.
		pose.m_252880_(x + (lado - 16 * escala) / 2f, y + (lado - 16 * escala) / 2f, 0);
		pose.m_85841_(escala, escala, 1);
		g.m_280480_(pila, 0, 0);
		pose.m_85849_();

		// Apagado y marca van por encima del objeto.
		g.m_280262_();
		pose.m_85836_();
		// Raises the overlay by 300 in Z so the dimming and the mark land over the rendered item.
		pose.m_252880_(0, 0, 300);
		boolean apagado = e == Estado.FALTA || e == Estado.CANDADO || e == Estado.COBRADO;
		if (apagado) {
			int fondo = premium ? 0xFF2E2619 : 0xFF232228;
			// Dims with the cell's own background at half alpha, inset 2px from the cell edge.
			Pintar.rect(g, x + 2, y + 2, x + lado - 2, y + lado - 2, Pintar.alfa(fondo, 0.5f));
		}
		// The marks use the same corner offsets as in dibujar.
		if (e == Estado.COBRADO || e == Estado.PUESTO)
			marca(g, Icono.TILDE, x + lado - 9, y + lado - 8);
		else if (e == Estado.CANDADO)
			marca(g, Icono.CANDADO, x + lado - 8, y + lado - 8);
		Lote.cortar();
		pose.m_85849_();
	}

	private static void marca(GuiGraphics g, Icono i, int x, int y) {
		var pose = g.m_280168_();
		pose.m_85836_();
		pose.m_252880_(0, 0, 1); // por encima de lo ya dibujado en la celda
		Pintar.icono(g, i, x, y, 1);
		pose.m_85849_();
	}
}
