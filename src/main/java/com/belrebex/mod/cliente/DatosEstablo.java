package com.belrebex.mod.cliente;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Los datos del establo que manda el servidor: qué monturas tienes, cuál está elegida en cada
 * clase, qué clases están abiertas y en qué nivel del pase sale cada montura.
 */
final class DatosEstablo {

    /** Cómo se muestra una montura en el establo. */
    enum Estado {
        /** La que manda en su clase. */
        ELEGIDA,
        /** Tuya, pero no la elegida. */
        TUYA,
        /** Aún no es tuya; se consigue en el pase. */
        EN_EL_PASE,
        /** Su clase no está abierta. */
        CERRADA
    }

    /** Qué nivel del pase reparte cada montura, y si es de la pista premium. */
    record Premio(int nivel, boolean premium) {}

    /** Lo que abre cada clase; tierra no necesita nada. */
    static String abre(TipoMontura.Clase c) {
        // This is a switch expression with no default, so adding a class to Clase without a case
        // here fails to compile.
        return switch (c) {
            case TIERRA -> "";
            case NADO -> "Remos";
            case FONDO -> "Pulmón de coral";
            case VUELO -> "Alas";
        };
    }

    final Set<String> tuyas = new HashSet<>();
    final Map<TipoMontura.Clase, String> elegidas = new EnumMap<>(TipoMontura.Clase.class);
    final Set<TipoMontura.Clase> abiertas = new HashSet<>();
    final Map<String, Premio> pase = new HashMap<>();

    String montado;
    double velocidad;
    /**
     * desdeJson always overwrites this value; the 60 only survives in the short test stable.
     */
    int aguante = 60;
    boolean riendas;
    boolean silbido;
    int nivel;
    boolean premium;

    /** Establo de prueba, armado en el cliente y no recibido del servidor. */
    boolean prueba;

    Estado estado(TipoMontura t) {
        // A closed class takes precedence over ownership: an owned mount of a closed class still
        // shows as CERRADA.
        if (!abiertas.contains(t.clase)) return Estado.CERRADA;
        if (!tuyas.contains(t.id)) return Estado.EN_EL_PASE;
        return t.id.equals(elegida(t.clase)) ? Estado.ELEGIDA : Estado.TUYA;
    }

    /**
     * Cuál manda en una clase: la escogida si es tuya; si no, la primera tuya que no sea premium,
     * y a falta de esa, la primera tuya. Null si no tienes ninguna.
     */
    String elegida(TipoMontura.Clase c) {
        String e = elegidas.get(c);
        // A stored choice that is no longer among the owned mounts is ignored.
        if (e != null && tuyas.contains(e)) return e;
        String otra = null;
        // Order follows TipoMontura.todas(). The first owned free mount returns at once, while the
        // first owned premium one is only kept as a fallback.
        for (TipoMontura t : de(c)) if (tuyas.contains(t.id)) {
            if (!premium(t)) return t.id;
            if (otra == null) otra = t.id;
        }
        return otra;
    }

    /** Si su pista es de pago. Sin entrada en el pase, se decide por {@code gratis}. */
    boolean premium(TipoMontura t) {
        Premio p = pase.get(t.id);
        // Only mounts with no pass entry fall back to the flag; desdeJson gives an entry to every
        // mount it lists.
        return p != null ? p.premium : !t.gratis;
    }

    /** El nivel del pase que la reparte, 0 si no sale en él. */
    int nivelDe(TipoMontura t) {
        Premio p = pase.get(t.id);
        return p == null ? 0 : p.nivel;
    }

    static List<TipoMontura> de(TipoMontura.Clase c) {
        return TipoMontura.todas().stream().filter(t -> t.clase == c).toList();
    }

    /** Cuántas monturas de la clase son tuyas. */
    int tuyasDe(TipoMontura.Clase c) {
        int n = 0;
        for (TipoMontura t : de(c)) if (tuyas.contains(t.id)) n++;
        return n;
    }

    /** Lo que hace cada clase, para mostrarlo en el establo. */
    String loQueHace(TipoMontura.Clase c) {
        // A speed of zero or below shows the base-speed text.
        String vel = velocidad > 0 ? "Velocidad +" + numero(velocidad) + "% (Estribos)" : "Velocidad de base";
        return switch (c) {
            case TIERRA -> vel + (riendas ? " · no te tira si te pegan" : "");
            case NADO -> "va por encima del agua";
            case FONDO -> "respiras mientras vas montado";
            case VUELO -> aguante + " s de vuelo, que se recargan en el suelo";
        };
    }

    static String numero(double v) {
        // Whole numbers drop the decimals, and others get one decimal with a comma: 14.0 gives
        // "14" and 14.2 gives "14,2". Locale.ROOT guarantees a dot for the replace to turn into a
        // comma.
        return v == Math.floor(v) ? String.valueOf((int) v) : String.format(Locale.ROOT, "%.1f", v).replace('.', ',');
    }

    static DatosEstablo desdeJson(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        DatosEstablo d = new DatosEstablo();
        // Every field except "montado" is required, and a missing one makes parsing throw.
        for (JsonElement e : o.getAsJsonArray("monturas")) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("id").getAsString();
            // Any track other than "premium" counts as free.
            d.pase.put(id, new Premio(m.get("nivel").getAsInt(), "premium".equals(m.get("pista").getAsString())));
            if (m.get("tuya").getAsBoolean()) d.tuyas.add(id);
        }
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("elegidas").entrySet())
            d.elegidas.put(TipoMontura.Clase.de(e.getKey()), e.getValue().getAsString());
        for (JsonElement e : o.getAsJsonArray("abiertas")) d.abiertas.add(TipoMontura.Clase.de(e.getAsString()));

        d.montado = o.has("montado") && !o.get("montado").isJsonNull() ? o.get("montado").getAsString() : null;
        d.velocidad = o.get("velocidad").getAsDouble();
        d.aguante = o.get("aguante").getAsInt();
        d.riendas = o.get("riendas").getAsBoolean();
        d.silbido = o.get("silbido").getAsBoolean();
        d.nivel = o.get("nivel").getAsInt();
        d.premium = o.get("premium").getAsBoolean();
        return d;
    }

    /**
     * Un establo de prueba. "todo": las cuatro clases abiertas, el pase acabado, todas las monturas
     * tuyas y una montada. Cualquier otra variante: tierra y nado abiertas, nivel 32 y tres
     * monturas.
     */
    static DatosEstablo prueba(String variante) {
        DatosEstablo d = new DatosEstablo();
        d.prueba = true;
        // Las cuatro primeras en la pista libre, las otras cuatro en la premium.
        d.pase.put("montura-ciervo", new Premio(3, false));
        d.pase.put("montura-tortuga", new Premio(30, false));
        d.pase.put("montura-caballito", new Premio(60, false));
        d.pase.put("montura-grulla", new Premio(100, false));
        d.pase.put("montura-escarabajo", new Premio(10, true));
        d.pase.put("montura-koi", new Premio(35, true));
        d.pase.put("montura-nautilo", new Premio(65, true));
        d.pase.put("montura-manta", new Premio(95, true));
        d.abiertas.add(TipoMontura.Clase.TIERRA);
        d.premium = true;
        if ("todo".equals(variante)) {
            d.abiertas.add(TipoMontura.Clase.NADO);
            d.abiertas.add(TipoMontura.Clase.FONDO);
            d.abiertas.add(TipoMontura.Clase.VUELO);
            d.nivel = 100;
            // Every mount in the pass becomes owned, premium ones included.
            d.tuyas.addAll(d.pase.keySet());
            // Both stored choices are owned, so elegida returns them as they are, whether premium
            // or not.
            d.elegidas.put(TipoMontura.Clase.TIERRA, "montura-escarabajo");
            d.elegidas.put(TipoMontura.Clase.VUELO, "montura-manta");
            d.velocidad = 14.2;
            d.aguante = 144;
            d.riendas = true;
            d.silbido = true;
            d.montado = "montura-escarabajo";
        } else {
            d.abiertas.add(TipoMontura.Clase.NADO);
            d.nivel = 32;
            d.tuyas.add("montura-ciervo"); // una de la pista libre
            d.tuyas.add("montura-escarabajo"); // una de la pista premium
            d.tuyas.add("montura-tortuga");
            d.velocidad = 2.4;
        }
        return d;
    }
}
