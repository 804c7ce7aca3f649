package com.belrebex.mod.cliente.interfaz;

import net.minecraft.client.gui.GuiGraphics;

/** La barra con viento: el relleno persigue su valor, no lo salta.

    Amortigua el llenado y deja una punta de brillo en el borde del relleno. */
public final class Barra {

	private final Valor lleno = new Valor(0f, 7f);
	private final boolean oro;
	private final int tramos;

	public Barra(boolean oro, int tramos) {
		this.oro = oro;
		this.tramos = tramos;
	}

	public void dibujar(GuiGraphics g, int x0, int y0, int x1, int y1, float frac) {
		// Clamps to 0..1 and moves toward that target gradually. poner does not clamp.
		lleno.ir(Math.max(0f, Math.min(1f, frac)));
		float f = lleno.ahora();

		if (oro) {
			Pintar.barraOro(g, x0, y0, x1, y1, f, tramos);
		} else {
			Pintar.barra(g, x0, y0, x1, y1, f,
					0xFF7EFC20, 0xFFC5FF8F, 0xFF3B9E00, tramos);
		}

		// Punta de viento: el cachito en el borde del relleno.
		int punta = x0 + 1 + Math.round((x1 - x0 - 2) * f);
		// The tip is skipped when empty or full. With x0=0, x1=102 and f=0.5, it sits at 51.
		if (f > 0.01f && f < 0.999f)
			Pintar.rect(g, punta - 1, y0 + 1, punta, y1 - 1, oro ? 0xFFFFF4D6 : 0xFFE6FFCC);
	}

	/** Salto directo, sin amortiguar. */
	public void poner(float frac) {
		lleno.poner(frac);
	}
}
