package com.belrebex.mod.cliente;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrebex.mod.cliente.interfaz.Icono;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Los cosméticos del jugador: estelas, efectos al derrotar, mascotas y nombres de colores;
 *  cuáles son tuyos, cuáles llevas puestos y tu nivel del Pase. */
final class DatosEstilo {
    /** Las cuatro maneras de adornarte. {@link #clave} es la primera porción del id
     *  ("estela-…", "mascota-…"…). {@link #femenino} decide si el adjetivo va en femenino
     *  (Estela, Mascota) o en masculino (Efecto, Nombre). */
    enum Clase {
        ESTELA("estela", "Estela", "Estelas", true, Icono.ESTELA),
        EFECTO("efecto", "Efecto al derrotar", "Efectos", false, Icono.EFECTO),
        MASCOTA("mascota", "Mascota", "Mascotas", true, Icono.MASCOTA),
        NOMBRE("nombre", "Nombre", "Nombres", false, Icono.NOMBRE);

        final String clave, nombre, plural;
        final boolean femenino;
        final Icono icono;

        Clase(String clave, String nombre, String plural, boolean femenino, Icono icono) {
            this.clave = clave;
            this.nombre = nombre;
            this.plural = plural;
            this.femenino = femenino;
            this.icono = icono;
        }

        /** "Tuya"/"Tuyo": el posesivo según el género de la clase. */
        String tuyo() {
            return femenino ? "Tuya" : "Tuyo";
        }

        /** La clase de un id ("estela-estrellas" → ESTELA); null si no es de estilo. */
        static Clase de(String id) {
            // The hyphen is part of the match, so a bare "estela" or "estelasx" gives null, as
            // does a null id. No key is a prefix of another, so the order of values() does not
            // change the result.
            if (id != null) for (Clase c : values()) if (id.startsWith(c.clave + "-")) return c;
            return null;
        }

        static Clase porClave(String clave) {
            // Unlike de(), this compares case-insensitively against the whole key: "ESTELA" finds
            // ESTELA. A null or unknown key gives null.
            for (Clase c : values()) if (c.clave.equalsIgnoreCase(clave)) return c;
            return null;
        }
    }

    /** Un cosmético: id estable, clase, título ("Estela: Estrellas") y el nivel del Pase que pide. */
    record Cosa(String id, Clase clase, String titulo, int nivel) {
        /** Solo lo que va tras los dos puntos: "Estrellas", "Slime de jade". */
        String corto() {
            // Only the first colon splits: "Nombre animado: Supernova" → "Supernova". A title
            // without a colon comes back whole.
            int dos = titulo.indexOf(':');
            return dos >= 0 ? titulo.substring(dos + 1).trim() : titulo;
        }

        /** El icono propio de esta cosa (Icono.deCosmetico) si lo tiene; si no, el de su clase. */
        Icono icono() {
            Icono i = Icono.deCosmetico(id);
            // A null from Icono.deCosmetico falls back to the class icon, so this never returns
            // null as long as clase is set.
            return i != null ? i : clase.icono;
        }
    }

    /** El estado de una cosa para el que mira: lo puesto manda, luego lo tuyo, luego lo alcanzable. */
    enum Estado {
        PUESTO, TUYO, RECLAMAR, FALTA_NIVEL, SIN_PREMIUM
    }

    final List<Cosa> cosas = new ArrayList<>();
    /** Ids de lo que ya es tuyo. */
    final Set<String> tuyos = new HashSet<>();
    /** clase → id puesto (ausente = nada puesto). */
    final Map<Clase, String> puestos = new EnumMap<>(Clase.class);
    /** Si se ven las estelas, los efectos y las mascotas de los demás. */
    boolean otros = true;
    /** Tu nivel del Pase. */
    int nivel;
    /** Tienes el Pase Premium: sin él no se reclama nada. */
    boolean premium;
    /** Datos de prueba, sin servidor. */
    boolean prueba;

    Cosa cosa(String id) {
        // First match by id, or null.
        for (Cosa c : cosas) if (c.id().equals(id)) return c;
        return null;
    }

    List<Cosa> de(Clase clase) {
        List<Cosa> l = new ArrayList<>();
        for (Cosa c : cosas) if (c.clase() == clase) l.add(c);
        return l;
    }

    int tuyosDe(Clase clase) {
        int n = 0;
        // Only counts items in the list. An owned id with no matching item is not counted.
        for (Cosa c : de(clase)) if (tuyos.contains(c.id())) n++;
        return n;
    }

    /**
     * The order of checks matters. An equipped id wins even if it is missing from tuyos. Anything
     * owned is never reported as SIN_PREMIUM or FALTA_NIVEL.
     */
    Estado estado(Cosa c) {
        // An absent entry in puestos gives null, and equals(null) is false, so a class with
        // nothing equipped never matches.
        if (c.id().equals(puestos.get(c.clase()))) return Estado.PUESTO;
        if (tuyos.contains(c.id())) return Estado.TUYO;
        // Without Premium, every unowned item is SIN_PREMIUM whatever its level.
        if (!premium) return Estado.SIN_PREMIUM;
        // Reaching the level exactly is enough: level 55 against a level-55 item gives RECLAMAR.
        return nivel >= c.nivel() ? Estado.RECLAMAR : Estado.FALTA_NIVEL;
    }

    /** Los colores del gradiente de cada nombre de fantasía; cualquier otro id queda en blanco. */
    static int[] colores(String id) {
        // A null id is treated like an unknown one. A new array is built on each call, so the
        // caller may change it.
        return switch (id == null ? "" : id) {
            case "nombre-cometa" -> new int[]{0xFFFFFF, 0x38B6C4, 0x8A63D2};
            case "nombre-aurora" -> new int[]{0x3FA34D, 0x38B6C4, 0x8A63D2};
            case "nombre-supernova" -> new int[]{0xD1483A, 0xE3AC44, 0xFFF2CC};
            case "nombre-eclipse" -> new int[]{0x4B2A7A, 0x8A63D2, 0x38B6C4};
            default -> new int[]{0xFFFFFF};
        };
    }

    /** Si el nombre se anima (el gradiente corre por las letras) o se queda quieto. */
    static boolean animado(String id) {
        return "nombre-supernova".equals(id) || "nombre-eclipse".equals(id);
    }

    /** El texto que describe cada cosmético; uno desconocido recibe el genérico de su clase. */
    static String descripcion(String id) {
        return switch (id) {
            case "estela-estrellas" -> "Polvo de oro y destellos que quedan detrás de tus pasos.";
            case "estela-brasas" -> "Llamitas y brasas que se apagan donde pisas; de vez en cuando salta una gota de lava.";
            case "estela-copos" -> "Copos de nieve que caen a tu paso y una escarcha fina en el suelo.";
            case "estela-notas" -> "Notas musicales de todos los colores mientras caminas.";
            case "estela-corazones" -> "Corazones y un polvo rosa detrás de ti.";
            case "estela-portal" -> "La niebla morada de un portal del Nether, siguiéndote.";
            case "estela-alma" -> "Fuego de alma azul a tus pies y almas que suben.";
            case "estela-arcoiris" -> "Dos hilos a tus costados que van cambiando de color.";
            case "estela-constelacion" -> "Estrellas frías alrededor tuyo, como un cielo de noche que camina contigo.";
            case "efecto-chispa" -> "Cuando derrotas a un monstruo, saltan chispas eléctricas de donde estaba.";
            case "efecto-rayo" -> "Cuando derrotas a un monstruo, le cae un rayo del cielo. Sin fuego: no rompe nada.";
            case "efecto-supernova" -> "Cuando derrotas a un monstruo, un destello y un anillo de fuego que se abre.";
            case "nombre-cometa" -> "Blanco, diamante y amatista: en el chat, en la lista de Tab y sobre tu cabeza.";
            case "nombre-aurora" -> "Pasto, diamante y amatista, como una aurora. En el chat, en Tab y sobre tu cabeza.";
            case "nombre-supernova" -> "Animado: una onda de fuego y oro que corre por tu nombre sin parar.";
            case "nombre-eclipse" -> "Animado: amatista oscura con un borde de diamante que corre por tu nombre.";
            case "mascota-slime" -> "Te sigue a saltos y se aplasta al caer. Pequeño, pegajoso y leal.";
            case "mascota-luciernaga" -> "Flota detrás de tu hombro y suelta lucecitas en la oscuridad.";
            case "mascota-espectro" -> "Un espectro que flota a tu lado y de vez en cuando deja escapar un alma.";
            case "mascota-dragon" -> "Camina contigo, vuela cuando hace falta y a veces escupe una llamarada.";
            case "mascota-estrella" -> "La Estrella de Ohm, el premio del nivel 100. Brilla y suelta destellos.";
            // An id without a known prefix gets the ESTELA generic text.
            default -> switch (Clase.de(id) == null ? Clase.ESTELA : Clase.de(id)) {
                case ESTELA -> "Un rastro que queda detrás de tus pasos.";
                case EFECTO -> "Lo que se ve cuando derrotas a un monstruo.";
                case MASCOTA -> "Te sigue a todas partes.";
                case NOMBRE -> "Tu nombre de colores en el chat, en Tab y sobre tu cabeza.";
                default -> throw new IncompatibleClassChangeError();
            };
        };
    }

    static DatosEstilo desdeJson(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        DatosEstilo d = new DatosEstilo();
        if (o.has("items")) for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject c = e.getAsJsonObject();
            String id = DatosMenu.texto(c, "id");
            Clase clase = Clase.de(id);
            // Items with no id or an unknown prefix are dropped, not stored with a null class.
            if (clase == null) continue;
            String titulo = DatosMenu.texto(c, "title");
            Integer nivel = DatosMenu.entero(c, "level");
            // A missing title falls back to the id, and a missing level to 0, which any player
            // level reaches.
            d.cosas.add(new Cosa(id, clase, titulo != null ? titulo : id, nivel != null ? nivel : 0));
        }
        // Owned ids are kept as given, even if they are not in the item list. Repeats collapse in
        // the set.
        if (o.has("owned")) for (JsonElement e : o.getAsJsonArray("owned")) d.tuyos.add(e.getAsString());
        if (o.has("equipped")) for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("equipped").entrySet()) {
            Clase c = Clase.porClave(e.getKey());
            // Unknown class keys and JSON null values are skipped, so that class stays with
            // nothing equipped.
            if (c != null && !e.getValue().isJsonNull()) d.puestos.put(c, e.getValue().getAsString());
        }
        // Showing others defaults to true when the key is absent. Premium below defaults to false.
        d.otros = !o.has("others") || o.get("others").getAsBoolean();
        Integer nivel = DatosMenu.entero(o, "level");
        d.nivel = nivel != null ? nivel : 0;
        d.premium = o.has("premium") && o.get("premium").getAsBoolean();
        return d;
    }

    /** El inventario de mentira para ver la página sin servidor: tramos de todos los niveles del
     *  Pase, con varios ya reclamados (nivel 57, premium) y puestos los de muestra. */
    static DatosEstilo prueba() {
        DatosEstilo d = new DatosEstilo();
        d.prueba = true;
        String[][] pase = {
                {"1", "estela-estrellas", "Estela: Estrellas"},
                {"5", "nombre-cometa", "Nombre: Cometa"},
                {"10", "estela-brasas", "Estela: Brasas"},
                {"15", "efecto-chispa", "Efecto al derrotar: Chispa"},
                {"20", "mascota-slime", "Mascota: Slime de jade"},
                {"25", "estela-copos", "Estela: Copos de nieve"},
                {"30", "nombre-aurora", "Nombre: Aurora"},
                {"35", "estela-notas", "Estela: Notas"},
                {"40", "mascota-luciernaga", "Mascota: Luciérnaga"},
                {"45", "estela-corazones", "Estela: Corazones"},
                {"50", "nombre-supernova", "Nombre animado: Supernova"},
                {"55", "estela-portal", "Estela: Portal"},
                {"60", "mascota-espectro", "Mascota: Espectro"},
                {"65", "efecto-rayo", "Efecto al derrotar: Rayo"},
                {"70", "estela-alma", "Estela: Fuego de alma"},
                {"75", "nombre-eclipse", "Nombre animado: Eclipse"},
                {"80", "mascota-dragon", "Mascota: Cría de dragón"},
                {"85", "estela-arcoiris", "Estela: Arcoíris"},
                {"90", "efecto-supernova", "Efecto al derrotar: Supernova"},
                {"95", "estela-constelacion", "Estela: Constelación"},
                {"100", "mascota-estrella", "Mascota: Estrella de Ohm"}
        };
        // Each row is level, id, title. Every id here has a known prefix, so Clase.de never yields
        // null.
        for (String[] p : pase) d.cosas.add(new Cosa(p[1], Clase.de(p[1]), p[2], Integer.parseInt(p[0])));
        d.nivel = 57;
        d.premium = true;
        // With level 57 and Premium, this owns the eleven items from level 1 to 50. It leaves the
        // level-55 one as RECLAMAR and everything from 60 up as FALTA_NIVEL, so every state shows
        // on the page.
        for (Cosa c : d.cosas) if (c.nivel() < 55) d.tuyos.add(c.id()); // reclamado para quien mira
        // The three equipped items are all among the owned ones (levels 10, 40 and 30). EFECTO is
        // left with nothing equipped.
        d.puestos.put(Clase.ESTELA, "estela-brasas");
        d.puestos.put(Clase.MASCOTA, "mascota-luciernaga");
        d.puestos.put(Clase.NOMBRE, "nombre-aurora");
        return d;
    }
}
