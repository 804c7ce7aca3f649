/*
 * Reads mount kinds from every copy of "monturas/indice.json" in the loaded resources into a
 * static map keyed by id. `recargar` builds a fresh map and swaps it in only at the end, so
 * lookups see either the old or the new set as a whole. Each entry derives its model, texture and
 * animation locations from its "archivo". Seat height and depth are measured lazily from the
 * "asiento" bone of the GeckoLib baked model, and retried until that model exists.
 */
package com.belrebex.mod.cliente;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

final class TipoMontura {

	private static final ResourceLocation INDICE = new ResourceLocation("belrebex", "monturas/indice.json");

	/** Cómo se mueve por el mundo. */
	enum Clase {
		TIERRA("Tierra", "Corre por el piso."),
		NADO("Nado", "Va por la superficie del agua."),
		FONDO("Fondo del mar", "Baja hasta el fondo. Montado, respiras."),
		VUELO("Vuelo", "Vuela un rato y recarga en el suelo.");

		final String nombre;
		final String que;

		Clase(String nombre, String que) {
			this.nombre = nombre;
			this.que = que;
		}

		/**
		 * Anything other than the three names, "tierra" included, becomes TIERRA.
		 */
		static Clase de(String s) {
			return switch (s) {
				case "nado" -> NADO;
				case "fondo" -> FONDO;
				case "vuelo" -> VUELO;
				default -> TIERRA;
			};
		}
	}

	/** Las monturas leídas del índice; vacío hasta la primera recarga. */
	private static Map<String, TipoMontura> todas = new LinkedHashMap<>();

	final String id;
	final String archivo;
	final String nombre;
	final String texto;
	final Clase clase;
	final boolean gratis;
	private final Set<String> animaciones;

	final ResourceLocation geo;
	final ResourceLocation textura;
	final ResourceLocation archivoAnimaciones;

	/** Medida leída del modelo, en bloques: el pivote del hueso "asiento".
	    NaN mientras no se haya medido. */
	private float asientoY = Float.NaN;
	private float asientoZ;

	/**
	 * Only "archivo" is required. If it is missing, construction throws and the caller's catch
	 * ends that index file. Other keys default to id "montura-"+archivo, the file name as display
	 * name, empty text, TIERRA and not free.
	 */
	private TipoMontura(JsonObject o) {
		this.archivo = o.get("archivo").getAsString();
		this.id = o.has("id") ? o.get("id").getAsString() : "montura-" + archivo;
		this.nombre = o.has("nombre") ? o.get("nombre").getAsString() : archivo;
		this.texto = o.has("texto") ? o.get("texto").getAsString() : "";
		this.clase = Clase.de(o.has("clase") ? o.get("clase").getAsString() : "tierra");
		this.gratis = o.has("gratis") && o.get("gratis").getAsBoolean();

		animaciones = new HashSet<>();
		if (o.has("animaciones"))
			for (JsonElement a : o.getAsJsonArray("animaciones"))
				animaciones.add(a.getAsString());

		geo = new ResourceLocation("belrebex", "geo/montura/" + archivo + ".geo.json");
		textura = new ResourceLocation("belrebex", "textures/montura/" + archivo + ".png");
		archivoAnimaciones = new ResourceLocation("belrebex", "animations/montura/" + archivo + ".animation.json");
	}

	static void recargar(ResourceManager recursos) {
		Map<String, TipoMontura> nuevas = new LinkedHashMap<>();
		// Each copy of the index is read in turn. A later entry with an existing id replaces the
		// earlier one but keeps its original position in the ordered map.
		for (Resource r : recursos.m_213829_(INDICE)) {
			try (Reader lector = r.m_215508_()) {
				JsonObject raiz = JsonParser.parseReader(lector).getAsJsonObject();
				for (JsonElement e : raiz.getAsJsonArray("monturas")) {
					TipoMontura t = new TipoMontura(e.getAsJsonObject());
					nuevas.put(t.id, t);
				}
			} catch (Exception ex) {
				LogUtils.getLogger().warn("[belrebex] indice de monturas ilegible en {}: {}", r.m_215506_(), ex.toString());
			}
		}
		todas = nuevas;
	}

	static List<TipoMontura> todas() {
		// Returns a copy, so callers can't change the shared map.
		return new ArrayList<>(todas.values());
	}

	static TipoMontura porId(String s) {
		if (s == null) return null;
		TipoMontura t = todas.get(s);
		// "zorro" is tried as is, then as "montura-zorro".
		return t != null ? t : todas.get("montura-" + s);
	}

	boolean tiene(String animacion) {
		return animaciones.contains(animacion);
	}

	/** Altura del asiento sobre el piso, en bloques. */
	float asientoY() {
		medir();
		// Falls back to 1 block while the model isn't loaded yet.
		return Float.isNaN(asientoY) ? 1f : asientoY;
	}

	/** Corrimiento del asiento en Z, en bloques. */
	float asientoZ() {
		medir();
		return asientoZ;
	}

	private void medir() {
		// NaN marks "not measured". Once set, the value is kept for this object's life.
		if (!Float.isNaN(asientoY)) return;
		BakedGeoModel m = GeckoLibCache.getBakedModels().get(geo);
		if (m == null) return; // se vuelve a intentar cuando GeckoLib ya cargó el modelo
		GeoBone b = m.getBone("asiento").orElse(null);
		if (b == null) {
			// With no "asiento" bone, the seat sits at 1 block, Z stays 0, and no retry happens.
			asientoY = 1f;
			return;
		}
		// Pivots are in model pixels, 16 to a block, so a pivot of 24 gives 1.5 blocks.
		asientoY = b.getPivotY() / 16f;
		asientoZ = b.getPivotZ() / 16f;
	}
}
