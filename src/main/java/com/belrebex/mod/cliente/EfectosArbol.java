package com.belrebex.mod.cliente;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/////////////////////////////////////////////////////////////////////
//                   LO QUE CAMBIA AL CLIENTE                      //
/////////////////////////////////////////////////////////////////////
//                                                                 //
//   VELOCIDAD: con pico o hacha en la mano, el jugador local      //
//   rompe más rápido según el efecto "minado".                    //
//                                                                 //
//   NOCTÁMBULO: aclara cada casilla de la tabla de luces          //
//   (LightTexture) hacia el blanco. Si no se puede acceder a la   //
//   tabla, se avisa en el log y no se vuelve a intentar.          //
//                                                                 //
/////////////////////////////////////////////////////////////////////
final class EfectosArbol
{
	/////////////////////////////////////////////////////////////////////
	//   LA MEDIDA
	//   de 0 a 255 en cada uno de los tres colores.
	/////////////////////////////////////////////////////////////////////
	private static final float NOCTAMBULO = 34f;
	
	/**
	 * Looked up by their mapped names on first use and reused after that.
	 */
	private static Field pixeles, textura;
	/** se activa si no se pudo tocar la tabla de luces. */
	private static boolean sinTabla;
	/** la tabla tal como quedó tras aclararla, para no aclararla dos veces. */
	private static int[] ultima;
	
	/////////////////////////////////////////////////////////////////////
	//   CONSTRUCTOR
	/////////////////////////////////////////////////////////////////////
	private EfectosArbol() {}
	
	static void registrar()
	{
		final var forge = MinecraftForge.EVENT_BUS;
		forge.addListener(EfectosArbol::velocidad);
		forge.addListener(EfectosArbol::luces);
	}
	
	/** lo que tiene este jugador de ese efecto, o 0 si no tiene nada. */
	static double valor(String efecto)
	{
		final var d = CanalArbol.datos();
		return d == null ? 0 : d.cliente.getOrDefault(efecto, 0.0);
	}
	
	/** si tiene el efecto de la brújula. */
	static boolean brujula() { return valor("brujula") > 0; }
	
	/////////////////////////////////////////////////////////////////////
	//   MINADO CON FUERZA
	//   con pico o hacha se rompe más aprisa.
	/////////////////////////////////////////////////////////////////////
	private static void velocidad(PlayerEvent.BreakSpeed e)
	{
		final var mc = Minecraft.m_91087_();
		// BreakSpeed also fires for other players; only the local one is sped up.
		if (e.getEntity() != mc.f_91074_) return;
		final double pct = valor("minado");
		final var mano = e.getEntity().m_21205_().m_41720_();
		// A value of 25 multiplies the break speed by 1.25.
		if (pct > 0 && (mano instanceof PickaxeItem || mano instanceof AxeItem))
			e.setNewSpeed(e.getNewSpeed() * (float)(1.0 + pct / 100.0));
	}
	
	/////////////////////////////////////////////////////////////////////
	//   NOCTÁMBULO
	//   se ve mejor en lo oscuro.
	/////////////////////////////////////////////////////////////////////
	private static void luces(RenderLevelStageEvent e)
	{
		// Runs once per frame, at the AFTER_SKY stage only.
		if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) return;
		if (sinTabla || valor("noctambulo") <= 0) return;

		try
		{
			final var lt = Minecraft.m_91087_().f_91063_.m_109154_();
			if (pixeles == null)
			{
				pixeles  = ObfuscationReflectionHelper.findField(LightTexture.class, "f_109871_");
				textura = ObfuscationReflectionHelper.findField(LightTexture.class, "f_109870_");
			}
			// If the game rebuilt the table, it no longer matches ultima and gets brightened
			// again.
			final var img = (NativeImage) pixeles.get(lt);
			// si la tabla sigue como la dejamos, ya está aclarada.
			if (ultima != null && igual(img, ultima)) return;

			// 16x16 table stored at y * 16 + x.
			final int[] nueva = new int[256];
			for (int y = 0; y < 16; y++)
				for (int x = 0; x < 16; x++)
				{
					final int c = img.m_84985_(x, y);
					// Red is the low byte and blue is bits 16 to 23; alpha is kept unchanged.
					final int r = aclarar(c & 0xFF), g = aclarar(c >> 8 & 0xFF), b = aclarar(c >> 16 & 0xFF);
					final int nuevo = (c & 0xFF000000) | (b << 16) | (g << 8) | r;
					img.m_84988_(x, y, nuevo);
					nueva[y * 16 + x] = nuevo;
				}
			// se sube la tabla cambiada a la textura.
			((DynamicTexture)textura.get(lt)).m_117985_();
			ultima = nueva;
		}
		catch (ReflectiveOperationException | RuntimeException ex)
		{
			// si falla, se deja de intentar.
			sinTabla = true;
			// From here on the effect stays off for the rest of the session.
			LogUtils.getLogger().warn("belrebex: Noctambulo no puede tocar la tabla de luces: {}", ex.toString());
		}
	}
	
	/** acerca el canal al blanco sin pasar de 255. */
	private static int aclarar(int c)
	{
		// 0 becomes 34, 200 becomes 207, and 255 stays 255.
		return Math.min(255, Math.round(c + (1f - c / 255f) * NOCTAMBULO));
	}
	
	/** si la tabla ya está como la dejamos. */
	private static boolean igual(NativeImage img, int[] t)
	{
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				if (img.m_84985_(x, y) != t[y * 16 + x]) return false;
		return true;
	}
}
