/*
 * Lists each pet kind with its id, model file name, movement mode, the animation names its model
 * offers and two ints. `animacion` turns a `Mascota.Estado` into an animation the model actually
 * has, falling back when it lacks one. `porId` finds a kind by either name.
 */
package com.belrebex.mod.cliente;

import java.util.Set;

enum Tipo {
	SLIME("mascota-slime","slime", Mov.SALTA, Set.of("quieta","camina"), 20, 0),
	LUCIERNAGA("mascota-luciernaga","luciernaga", Mov.FLOTA, Set.of("quieta","vuela"), 24, 0),
	ESPECTRO("mascota-espectro","espectro", Mov.FLOTA, Set.of("quieta","vuela"), 28, 0),
	DRAGON("mascota-dragon","dragon", Mov.CAMINA_Y_VUELA, Set.of("quieta","camina","vuela"), 32, 0),
	ESTRELLA("mascota-estrella","estrella", Mov.FLOTA, Set.of("quieta"), 20, 0),

	ZORRO("mascota-zorro","zorro", Mov.CAMINA, Set.of("quieta","camina"), 120, 1),
	MEDUSA("mascota-medusa","medusa", Mov.FLOTA, Set.of("quieta","vuela"), 52, 1),
	BROTE("mascota-brote","brote", Mov.CAMINA, Set.of("quieta","camina","paraguas"), 100, 1),
	BALLENA("mascota-ballena","ballena", Mov.ORBITA, Set.of("quieta","vuela"), 48, 1),
	CENTINELA("mascota-centinela","centinela", Mov.FLOTA, Set.of("quieta"), 64, 1);

	enum Mov { FLOTA, SALTA, CAMINA_Y_VUELA, CAMINA, ORBITA }

	final String id;
	final String archivo;
	final Mov mov;
	private final Set<String> animaciones;
	final int gesto;
	final int temporada;

	Tipo(String id, String archivo, Mov mov, Set<String> animaciones, int gesto, int temporada) {
		this.id = id;
		this.archivo = archivo;
		this.mov = mov;
		this.animaciones = animaciones;
		this.gesto = gesto;
		this.temporada = temporada;
	}

	/**
	 * Asks for the state's own animation, then falls back. For LUCIERNAGA, CAMINA gives "vuela".
	 * For ESTRELLA, which only has "quieta", any state gives "quieta".
	 */
	String animacion(Mascota.Estado estado) {
		String quiere = switch (estado) {
		case QUIETA -> "quieta";
		case CAMINA -> "camina";
		case VUELA -> "vuela";
		};
		if (animaciones.contains(quiere)) return quiere;
		// Una mascota sin "camina" se mueve por el aire: vuela.
		if (estado == Mascota.Estado.CAMINA && animaciones.contains("vuela")) return "vuela";
		return "quieta";
	}

	/** Si el modelo tiene esta animación. */
	boolean tiene(String animacion) {
		return animaciones.contains(animacion);
	}

	/**
	 * Equals the highest `temporada` among the constants above.
	 */
	static final int ULTIMA = 1;

	/** Si se mueve pisando el suelo. */
	boolean pisa() {
		// FLOTA and ORBITA are the only modes that leave this false.
		return mov == Mov.SALTA || mov == Mov.CAMINA_Y_VUELA || mov == Mov.CAMINA;
	}

	static Tipo porId(String id) {
		// Accepts "mascota-zorro" or "zorro" alike and scans in declaration order. An id matching
		// nothing, including null, yields null.
		for (Tipo t : values()) if (t.id.equals(id) || t.archivo.equals(id)) return t;
		return null;
	}
}
