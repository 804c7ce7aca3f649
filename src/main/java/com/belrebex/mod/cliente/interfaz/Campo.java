package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Campo de texto oscuro, con el resaltado de foco en oro y un brillo que
    entra en vez de aparecer de golpe.

    Se dibuja el fondo y recién después el texto del EditBox, corrido hacia
    adentro de la caja. */
public class Campo extends EditBox {

	/**
	 * A no-op default, so Enter does nothing before alEnter is set.
	 */
	private Runnable enter = () -> {};
	private final Valor foco = new Valor(0f, 14f);

	public Campo(int x, int y, int ancho, int alto, String ayuda) {
		super(Pintar.fuente(), x, y, ancho, alto, Component.m_237113_(ayuda));
		// La ayuda, en gris.
		m_257771_(Component.m_237113_(ayuda).m_130938_(s -> s.m_178520_(0x77777E)));
		// El texto, blanco.
		m_94202_(0xFFFFFF);
	}

	public Campo alCambiar(Consumer<String> c) {
		m_94151_(c);
		return this;
	}

	public Campo alEnter(Runnable r) {
		this.enter = r;
		return this;
	}

	public Campo soloNumeros(int cifras) {
		// Allows 0 to cifras digits, so an empty field passes. With cifras 3, "123" is accepted
		// while "1234" and "-1" are rejected.
		m_94153_(s -> s.matches("\\d{0," + cifras + "}"));
		m_94199_(cifras);
		return this;
	}

	@Override
	public boolean m_7933_(int tecla, int scan, int mods) {
		// Enter is consumed only while focused. Otherwise the key goes to EditBox.
		if (m_93696_() && (tecla == GLFW.GLFW_KEY_ENTER || tecla == GLFW.GLFW_KEY_KP_ENTER)) { // Enter / numpad Enter
			enter.run();
			return true;
		}
		return super.m_7933_(tecla, scan, mods);
	}

	@Override
	public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
		// Targets full glow when focused, 0.35 on hover, and none otherwise.
		foco.ir(m_93696_() ? 1 : (m_274382_() ? 0.35f : 0f));
		float f = foco.ahora();

		int x0 = m_252754_(), y0 = m_252907_();
		int x1 = x0 + f_93618_, y1 = y0 + f_93619_;

		Pintar.hundido(g, x0, y0, x1, y1, 0xFF17161B);
		if (f > 0.01f) {
			Pintar.marco(g, x0, y0, x1, y1, Pintar.mezclar(0xFF0A090D, 0xFFE3AC44, f));
			Pintar.brillo(g, x0, y0, x1, y1, 0xFFE3AC44, 0.25f * f);
		}

		// Texto y cursor del EditBox, corridos hacia adentro de la caja.
		Lote.cortar();
		PoseStack pose = g.m_280168_();
		pose.m_85836_();
		// Shifts 4px in and vertically centers 8px text. Height 20 gives 6px.
		pose.m_252880_(4, (f_93619_ - 8) / 2f, 0);
		// The EditBox border is off only for this draw and restored right after.
		m_94182_(false); // sin el borde propio del EditBox
		// The mouse is shifted by the same offset, so EditBox hit tests line up. For odd heights,
		// integer division differs from the pose by half a pixel.
		super.m_87963_(g, mx - 4, my - (f_93619_ - 8) / 2, pt);
		m_94182_(true);
		pose.m_85849_();
	}
}
