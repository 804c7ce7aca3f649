package com.belrebex.mod.cliente.interfaz;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** Botón con bisel, brillo al pasar y un hundimiento de 1px al apretar.
 *
 *  Si le pasás un {@code confirmar}, el botón necesita dos toques dentro de 6 s:
 *  el primero lo arma y cambia el texto, el segundo ejecuta. */
public class Boton extends AbstractButton {

	public enum Estilo { VERDE, ORO, GRIS, CONTORNO }

	/** A los 6 s sin confirmar, el botón se desarma solo. */
	private static final long ARMADO_MS = 6000;

	private final Estilo estilo;
	private final Runnable accion;
	private Icono icono;
	private String confirmar;

	/**
	 * -1 means not armed.
	 */
	private long armadoDesde = -1;
	private final Valor luz = new Valor(0f, 14f);
	/**
	 * This starts far in the past, so the button is not drawn sunk before the first press.
	 */
	private long apretado = -1000;

	public Boton(int x, int y, int ancho, int alto, String texto, Estilo estilo, Runnable accion) {
		super(x, y, ancho, alto, Component.m_237113_(texto));
		this.estilo = estilo;
		this.accion = accion;
	}

	public Boton icono(Icono i) { this.icono = i; return this; }

	/** Cancela la confirmación pendiente. */
	public void desarmar() {
		armadoDesde = -1;
	}

	/** Dos toques: el primero pide confirmar, el segundo ejecuta. */
	public Boton confirmar(String texto) {
		this.confirmar = texto;
		return this;
	}

	public void texto(String t) {
		m_93666_(Component.m_237113_(t));
	}

	/**
	 * Expiry is checked only when read, so the button disarms the next time it is drawn or pressed
	 * after 6 s.
	 */
	private boolean armado() {
		if (armadoDesde >= 0 && Util.m_137550_() - armadoDesde > ARMADO_MS) armadoDesde = -1;
		return armadoDesde >= 0;
	}

	@Override
	public void m_5691_() {
		apretado = Util.m_137550_();
		if (confirmar != null && !armado()) {
			armadoDesde = Util.m_137550_();
			return;
		}
		armadoDesde = -1;
		accion.run();
	}

	@Override
	protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {
		luz.ir(f_93623_ && m_274382_() ? 1 : 0);
		float l = luz.ahora();
		// The sink lasts 130 ms after a press, and only while the button is active.
		boolean abajo = f_93623_ && Util.m_137550_() - apretado < 130;
		boolean armado = armado();

		int x0 = m_252754_(), y0 = m_252907_() + (abajo ? 1 : 0);
		int x1 = x0 + f_93618_, y1 = m_252907_() + f_93619_;

		// sombraLetra 0 means no hand-drawn shadow. Every style branch sets fondo, claro and
		// oscuro.
		int fondo, claro, oscuro, letra = 0xFFFFFFFF, sombraLetra = 0;
		if (!f_93623_) {
			fondo = 0xFF4A4A50; claro = 0xFF5C5C63; oscuro = 0xFF2C2C31; letra = 0xFF9B9CA2;
		} else {
			switch (estilo) {
			case VERDE -> { fondo = 0xFF3C8527; claro = 0xFF6CC349; oscuro = 0xFF1D4D13; sombraLetra = 0xFF1D4D13; }
			case ORO -> { fondo = 0xFFD99A1C; claro = 0xFFFFD66B; oscuro = 0xFF7A5200; sombraLetra = 0xFF7A5200; }
			case GRIS -> { fondo = 0xFFD0D1D4; claro = 0xFFFFFFFF; oscuro = 0xFF58585A; letra = 0xFF1E1E1F; }
			default -> { // CONTORNO
				fondo = 0xFF26252C; claro = 0xFF36353E; oscuro = 0xFF151419; letra = 0xFFE3AC44;
			}
			}
			// Hover: el fondo se corre hacia el blanco de a poco.
			fondo = Pintar.mezclar(fondo, 0xFFFFFFFF, 0.12f * l);
		}

		// The lower bevel is 3px, or 1px when pressed. Together with y0 moving down 1px, the face
		// looks pushed in while the bottom edge stays put.
		int abajoDe = abajo ? 1 : 3;
		Pintar.rect(g, x0, y0, x1, y1, 0xFF0A090D);
		Pintar.rect(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, fondo);
		Pintar.rect(g, x0 + 1, y0 + 1, x1 - 1, y0 + 2, claro);        // bisel alto
		Pintar.rect(g, x0 + 1, y0 + 2, x0 + 2, y1 - 1 - abajoDe, claro);
		Pintar.rect(g, x0 + 1, y1 - 1 - abajoDe, x1 - 1, y1 - 1, oscuro); // bisel bajo
		Pintar.rect(g, x1 - 2, y0 + 2, x1 - 1, y1 - 1 - abajoDe, oscuro);

		if (estilo == Estilo.CONTORNO && f_93623_)
			Pintar.marco(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, Pintar.mezclar(0xFF9C6A14, 0xFFE3AC44, l));

		if (armado) {
			// Armado: brillo ámbar que late.
			Pintar.brillo(g, x0, y0, x1, y1, 0xFFFFE3A3, 0.4f + 0.6f * Valor.latido(700));
		} else if (f_93623_ && l > 0) {
			Pintar.brillo(g, x0, y0, x1, y1, claro, 0.35f * l);
		}

		String s = armado ? confirmar : m_6035_().getString();
		// Centers the text together with the 18px icon slot. While armed, the icon is dropped.
		// Width 100, text 40 and an icon give x0+21.
		int tx = x0 + (f_93618_ - (Pintar.ancho(s) + (icono != null && !armado ? 18 : 0))) / 2;
		// Centers an 8px line on the face above the lower bevel.
		int ty = y0 + (y1 - y0 - abajoDe - 8) / 2;

		if (icono != null && !armado) {
			Pintar.icono(g, icono, tx, ty - 4, 1, f_93623_ ? 1 : 0.5f, 1);
			tx += 18;
		}
		// The manual shadow sits 1px down and right. Otherwise Pintar's shadow is used, which is
		// off for GRIS and for inactive buttons.
		if (sombraLetra != 0) {
			Pintar.texto(g, s, tx + 1, ty + 1, sombraLetra, false);
			Pintar.texto(g, s, tx, ty, letra, false);
		} else {
			Pintar.texto(g, s, tx, ty, letra, estilo != Estilo.GRIS && f_93623_);
		}
	}

	@Override
	protected void m_168797_(NarrationElementOutput out) {
		m_168802_(out);
	}
}
