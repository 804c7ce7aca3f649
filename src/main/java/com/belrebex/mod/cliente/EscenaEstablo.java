package com.belrebex.mod.cliente;

import com.mojang.blaze3d.systems.RenderSystem;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Vitrina3D;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;

/////////////////////////////////////////////////////////////////////
//                   EL ESTABLO EN CHIQUITITO                      //
/////////////////////////////////////////////////////////////////////
//                                                                 //
//   La montura elegida, animada, en un recuadro de la vitrina,    //
//   con una copia del jugador sentada encima.                     //
//                                                                 //
/////////////////////////////////////////////////////////////////////
final class EscenaEstablo
{
	/////////////////////////////////////////////////////////////////////
	//   LA COPIA DEL JUGADOR
	//   con su misma piel y capas, puesta muy por debajo del jugador.
	/////////////////////////////////////////////////////////////////////
	private static final class Copia extends RemotePlayer
	{
		Copia(ClientLevel mundo, LocalPlayer yo)
		{
			super(mundo, yo.m_36316_());
			// Copies the player's skin-layer byte so the copy shows the same layers.
			m_20088_().m_135381_(f_36089_, yo.m_20088_().m_135370_(f_36089_));
			m_6034_(yo.m_20185_(), yo.m_20186_() - 600.0, yo.m_20189_());
		}
	}
	
	/////////////////////////////////////////////////////////////////////
	//   SUS COSITAS
	/////////////////////////////////////////////////////////////////////
	private RemotePlayer jinete;
	private final Map<TipoMontura, Montura> monturas = new HashMap<>();
	private final Map<TipoMontura, RenderMontura> renders = new HashMap<>();
	private TipoMontura tipo;
	private int edad;
	
	void poner(TipoMontura t) { tipo = t; }
	
	/////////////////////////////////////////////////////////////////////
	//   CUADRO POR CUADRO: se queda, anda, y a veces planea o corre.
	/////////////////////////////////////////////////////////////////////
	void tick()
	{
		// Age advances even with no mount chosen, so the cycle keeps its phase.
		edad++;
		if (tipo == null) return;
		// A 240-tick cycle: 80 ticks idle, 80 walking, then 80 gliding, running or idle, depending
		// on the mount.
		final String anim = switch (edad / 80 % 3)
		{
			case 1 -> "anda";
			case 2 -> tipo.tiene("planea") ? "planea" : (tipo.tiene("corre") ? "corre" : "quieta");
			default -> "quieta";
		};
		// One mount and one renderer per type, kept when switching types.
		monturas.computeIfAbsent(tipo, Montura::new).tickVitrina(anim);
	}
	
	/////////////////////////////////////////////////////////////////////
	//   DIBUJAR
	//   la montura con su jinete encima.
	/////////////////////////////////////////////////////////////////////
	void dibujar(GuiGraphics g, int x0, int y0, int x1, int y1, float giro, float pt)
	{
		final var mc = Minecraft.m_91087_();
		if (tipo == null || mc.f_91073_ == null || mc.f_91074_ == null) return;
		if (jinete == null) jinete = new Copia(mc.f_91073_, mc.f_91074_);
		final var m = monturas.computeIfAbsent(tipo, Montura::new);
		final var r = renders.computeIfAbsent(tipo, RenderMontura::new);
		
		// altura del asiento.
		final float alza = (float) Monturas.alzaEn(tipo);
		// las de nado se bajan un poco.
		final float abajo = tipo.clase == TipoMontura.Clase.NADO ? -0.45F : 0F;
		final float arriba = alza + 2.05F;
		final float largo = tipo.clase == TipoMontura.Clase.VUELO ? 3.6F : 2.6F;
		// Fits both the height minus 30 px and the width minus 20 px. In a 200x150 box with a seat
		// height of 1, that is min(120/3.05, 180/2.6), about 39.3.
		final float escala = Math.min((y1 - y0 - 30) / (arriba - abajo), (x1 - x0 - 20) / largo);
		
		final int cx = (x0 + x1) / 2;
		// abajo is negative for swimming mounts, raising the floor on screen: -0.45 * 39.3 gives
		// about -18 px.
		final int piso = y1 - 14 + Math.round(abajo * escala);
		Pintar.recortar(g, x0, y0, x1, y1);
		Vitrina3D.sombra(g, cx, y1 - 14, escala * 1.6f);
		Vitrina3D.dibujar(g, cx, piso, escala, giro, -10f, (ps, buffers) ->
		{
			ps.m_85836_();
			ps.m_252880_(0, 0, -tipo.asientoZ());   // el asiento queda sobre el centro
			// 0xF000F0 is full block and sky light.
			r.render(ps, m, buffers, null, null, 0xF000F0);
			ps.m_85849_();
			// el jinete se pinta sin sombra y marcado como sentado en la vitrina.
			final var dis = mc.m_91290_();
			dis.m_114468_(false);
			Monturas.INSTANCIA.enVitrina = true;
			Monturas.INSTANCIA.sentando = true;
			// finally restores the flags and shadows even if drawing throws.
			try
			{
				RenderSystem.runAsFancy(() ->
					dis.m_114384_(jinete, 0, alza, 0, 0, pt, ps, buffers, 0xF000F0));
			}
			finally
			{
				Monturas.INSTANCIA.sentando = false;
				Monturas.INSTANCIA.enVitrina = false;
				dis.m_114468_(true);
			}
		});
		// Drawing back up to the whole screen.
		Pintar.sinRecorte(g);
		// se limpia la profundidad para lo que se pinte encima.
		RenderSystem.clear(256, Minecraft.f_91002_);
	}
}
