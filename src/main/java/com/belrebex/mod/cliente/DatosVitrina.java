/*
 * Holds the data for the boss showcase screen, read once from a JSON response, or from a bundled
 * test file when there is no server, into bosses that each have at least four modes with a banner
 * and a relic. The screen reads the totals and the label and color tables from here. Banner and
 * relic item stacks are built from each mode's strings and kept in static caches shared by all
 * instances, keyed by the string itself.
 */
package com.belrebex.mod.cliente;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.ForgeRegistries;

/////////////////////////////////////////////////////////////////////
//                    DATOS DE LA VITRINA                          //
/////////////////////////////////////////////////////////////////////
//                                                                 //
//   Los jefes, sus cuatro modos con estandarte y reliquia, leídos //
//   del JSON una sola vez; la pantalla solo usa este objeto.      //
//                                                                 //
/////////////////////////////////////////////////////////////////////
final class DatosVitrina
{
	/////////////////////////////////////////////////////////////////////
	//   NOMBRES Y COLORES
	/////////////////////////////////////////////////////////////////////
	static final String[] DIFICULTADES = {"Fácil", "Medio", "Medio-difícil", "Difícil",
		"Más difícil", "Extremo", "Imposible"};
	/**
	 * ARGB colors with full alpha, indexed by Jefe.dif; color() clamps the index, so out-of-range
	 * difficulties still get a color.
	 */
	static final int[] COLOR_DIF = {0xFF55FF55, 0xFFFFFF55, 0xFFFFAA00, 0xFFFF5555,
		0xFFAA0000, 0xFFFF55FF, 0xFFAA00AA};
	static final String[] MODOS = {"Fácil", "Media", "Difícil", "Extrema"};
	/**
	 * Indexed directly by colorModo with no clamping, so the mode index must be 0 to 3.
	 */
	static final int[] COLOR_MODO = {0xFF55FF55, 0xFFFFAA00, 0xFFAA00AA, 0xFFAA0000};
	static final String[] RAREZA = {"Reliquia común", "Reliquia rara", "Reliquia épica",
		"Reliquia legendaria"};
	static final int[] COLOR_RAREZA = {0xFF55FF55, 0xFFFFAA00, 0xFFFF55FF, 0xFFFF5555};
	static final String[] QUE = {"Un amuleto", "Una pieza de armadura", "Un arma", "Su leyenda"};
	
	/////////////////////////////////////////////////////////////////////
	//   UN MODO CON SU RELIQUIA
	/////////////////////////////////////////////////////////////////////
	record Reliquia(String nombre, String item, String frase, Integer calidad, int cuantas) {}
	/**
	 * fecha stays null when the JSON has no date; reliquia is never null, because the parser
	 * always builds one.
	 */
	record Modo(String estandarte, boolean tiene, int victorias, long mejor, String fecha,
		Reliquia reliquia) {}
	record Jefe(String id, String nombre, String titulo, int dif, boolean principal,
		String cuerpo, String respaldo, String historia, List<Modo> modos)
	{
		int trofeos()
		{
			int n = 0;
			for (final var m : modos) n += m.tiene() ? 1 : 0;
			return n;
		}
		int reliquias()
		{
			int n = 0;
			// A relic counts only when its quality "q" was present in the JSON; a null calidad
			// means no relic.
			for (final var m : modos) n += m.reliquia().calidad() == null ? 0 : 1;
			return n;
		}
		int mejor()
		{
			// Returns the index of the last mode with a trophy, or -1 if there is none; trophies
			// in modes 0 and 2 give 2.
			int k = -1;
			for (int i = 0; i < modos.size(); i++) if (modos.get(i).tiene()) k = i;
			return k;
		}
		int color()
		{
			// Clamps dif into 0..6, so dif 9 gives index 6 and dif -2 gives index 0.
			return COLOR_DIF[Math.max(0, Math.min(COLOR_DIF.length - 1, dif))];
		}
	}
	
	/**
	 * Defaults used when the JSON omits "who" or "mine".
	 */
	String quien = "";
	boolean mia = true;
	final List<Jefe> jefes = new ArrayList<>();
	/**
	 * Set to true only by prueba(), on both its success and failure paths.
	 */
	boolean prueba;
	
	/////////////////////////////////////////////////////////////////////
	//   CUENTAS PARA LA SALA
	/////////////////////////////////////////////////////////////////////
	int trofeos()
	{
		int t = 0;
		for (final var j : jefes) t += j.trofeos();
		return t;
	}
	int reliquias()
	{
		int t = 0;
		for (final var j : jefes) t += j.reliquias();
		return t;
	}
	int completos()
	{
		int t = 0;
		// Counts bosses with exactly four trophies; a boss with more than four modes and five
		// trophies is not counted.
		for (final var j : jefes) t += j.trofeos() == 4 ? 1 : 0;
		return t;
	}
	
	/////////////////////////////////////////////////////////////////////
	//   DE LA RESPUESTA SE HACE ESTO
	//   cada jefe queda con al menos cuatro modos.
	/////////////////////////////////////////////////////////////////////
	static DatosVitrina desdeJson(String json)
	{
		// Gson parse errors propagate to the caller; only prueba() catches them.
		final var o = JsonParser.parseString(json).getAsJsonObject();
		final var d = new DatosVitrina();
		d.quien = texto(o, "who", "");
		// A missing "mine" key means the showcase belongs to the viewer.
		d.mia = !o.has("mine") || o.get("mine").getAsBoolean();
		for (final var e : o.getAsJsonArray("bosses"))
		{
			final var b = e.getAsJsonObject();
			final var modos = new ArrayList<Modo>();
			for (final var me : b.getAsJsonArray("modes"))
			{
				final var m = me.getAsJsonObject();
				// A missing relic becomes an empty object, so every relic field falls back to its
				// default below.
				final var r = m.has("relic") ? m.getAsJsonObject("relic") : new JsonObject();
				final var rel = new Reliquia(texto(r, "name", "?"), texto(r, "item", "minecraft:amethyst_shard"),
					texto(r, "line", ""), r.has("q") ? r.get("q").getAsInt() : null,
					r.has("n") ? r.get("n").getAsInt() : 0);
				modos.add(new Modo(texto(m, "banner", "white"), m.has("has") && m.get("has").getAsBoolean(),
					m.has("wins") ? m.get("wins").getAsInt() : 0, m.has("best") ? m.get("best").getAsLong() : 0,
					texto(m, "date", null), rel));
			}
			// Pads to four modes so the screen can index modes 0 to 3 safely; modes beyond four
			// are kept.
			while (modos.size() < 4)
				modos.add(new Modo("white", false, 0, 0, null, new Reliquia("?", "minecraft:amethyst_shard", "", null, 0)));
			d.jefes.add(new Jefe(texto(b, "id", ""), texto(b, "name", "?"), texto(b, "title", ""),
				b.has("dif") ? b.get("dif").getAsInt() : 0, b.has("main") && b.get("main").getAsBoolean(),
				texto(b, "body", ""), texto(b, "alt", ""), texto(b, "story", ""), modos));
		}
		return d;
	}
	private static String texto(JsonObject o, String k, String si)
	{
		// Returns the default both when the key is absent and when it holds JSON null.
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : si;
	}
	
	/////////////////////////////////////////////////////////////////////
	//   PARA VER LA PANTALLA SIN SERVIDOR
	/////////////////////////////////////////////////////////////////////
	static DatosVitrina prueba()
	{
		// Loads the bundled test JSON; on any failure it still returns an empty object marked
		// prueba, so the screen can open.
		final var rl = new ResourceLocation("belrebex", "prueba/vitrina.json");
		try (final var r = new InputStreamReader(Minecraft.m_91087_().m_91098_().m_215595_(rl), StandardCharsets.UTF_8))
		{ final var d = desdeJson(new String(leer(r))); d.prueba = true; return d; }
		catch (Exception e) { final var d = new DatosVitrina(); d.prueba = true; return d; }
	}
	private static char[] leer(InputStreamReader r) throws IOException
	{
		final var s = new StringBuilder();
		final char[] buf = new char[8192];
		int n;
		while ((n = r.read(buf)) > 0) s.append(buf, 0, n);
		return s.toString().toCharArray();
	}
	
	/////////////////////////////////////////////////////////////////////
	//   LOS OBJETOS DE VERDAD
	//   un estandarte de Minecraft hecho con el texto del modo
	//   ("fondo patrón:color ..."), o el objeto de la reliquia.
	/////////////////////////////////////////////////////////////////////
	private static final Map<String, ItemStack> OBJETOS = new HashMap<>();
	/**
	 * Pattern lists cached per banner string, as objeto does for item stacks.
	 */
	private static final Map<String, List<Pair<Holder<BannerPattern>, DyeColor>>> PATRONES = new HashMap<>();
	private static final Map<String, ItemStack> ITEMS = new HashMap<>();
	private static ListTag lista(String s)
	{
		// The first token is the background color, so the loop starts at 1; each later
		// "pattern:color" token becomes a tag. For "red stripe_top:black bo", it yields one
		// stripe_top/black tag and skips "bo", which has no colon.
		final var t = s.trim().split("\\s+");
		final var l = new ListTag();
		for (int i = 1; i < t.length; i++)
		{
			final var pc = t[i].split(":");
			if (pc.length < 2) continue;
			final var c = new CompoundTag();
			c.m_128359_("Pattern", pc[0]);
			// An unknown color name falls back to white rather than failing.
			c.m_128405_("Color", DyeColor.m_41057_(pc[1], DyeColor.WHITE).m_41060_());
			l.add(c);
		}
		return l;
	}
	private static DyeColor fondo(String s)
	{
		// Only the first token matters here; for an empty string, split yields one empty token,
		// which falls back to white.
		return DyeColor.m_41057_(s.trim().split("\\s+")[0], DyeColor.WHITE);
	}
	static ItemStack objeto(String s)
	{
		// Each distinct string is built once; later calls return the same cached ItemStack
		// instance.
		return OBJETOS.computeIfAbsent(s, k ->
		{
			final var st = new ItemStack(BannerBlock.m_49014_(fondo(k)).m_5456_());
			final var be = new CompoundTag();
			be.m_128365_("Patterns", lista(k));
			// Stores the pattern list as the banner's block-entity data, so the item renders with
			// its patterns.
			BlockItem.m_186338_(st, BlockEntityType.f_58935_, be);
			return st;
		});
	}
	static List<Pair<Holder<BannerPattern>, DyeColor>> patrones(String s)
	{
		// Turns the background and pattern tags into the list of pattern and color pairs that the
		// banner renderer takes.
		return PATRONES.computeIfAbsent(s, k -> BannerBlockEntity.m_58484_(fondo(k), lista(k)));
	}
	static ItemStack item(String id)
	{
		return ITEMS.computeIfAbsent(id, k ->
		{
			final var i = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(k));
			// An unregistered id, or one that resolves to air, falls back to a fixed item, so a
			// relic is never drawn empty.
			return new ItemStack(i == null || i == Items.f_41852_ ? Items.f_151049_ : i);
		});
	}
	
	/////////////////////////////////////////////////////////////////////
	//   RELOJ CON SEGUNDOS
	/////////////////////////////////////////////////////////////////////
	static String reloj(long ms)
	{
		// Whole seconds; 3725000 ms gives 3725 s, which shows as "1:02:05", and 65000 ms shows as
		// "1:05".
		final var s = ms / 1000;
		return s >= 3600 ? (s / 3600) + ":" + dos(s / 60 % 60) + ":" + dos(s % 60)
			: (s / 60) + ":" + dos(s % 60);
	}
	private static String dos(long n) { return n < 10 ? "0" + n : Long.toString(n); }
	
	/////////////////////////////////////////////////////////////////////
	//   COLORES
	/////////////////////////////////////////////////////////////////////
	static int colorModo(int m) { return COLOR_MODO[m]; }
	/**
	 * With no boss selected, uses a fixed gold color instead of a difficulty color.
	 */
	static int luz(Jefe j) { return j == null ? 0xFFE3AC44 : j.color(); }
}
