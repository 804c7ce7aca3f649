package com.belrebex.mod.cliente.interfaz;

import net.minecraft.resources.ResourceLocation;

/**
 * Las figuritas de la interfaz, todas en un solo PNG: el atlas
 * iconos.png, de 256x144 px, casillas de 16x16 en 16 columnas.
 */
public enum Icono {

    MONEDA(0, 0),
    FRAGMENTO(1, 0),
    BOLETO(2, 0),
    ESTRELLA(3, 0),
    LLAVE(4, 0),
    BLOQUES(5, 0),
    OBJETO(6, 0),
    VARIOS(7, 0),
    NOMBRE(8, 0),
    ESTELA(9, 0),
    MASCOTA(10, 0),
    EFECTO(11, 0),

    ESTELA_ESTRELLAS(12, 0),
    ESTELA_BRASAS(13, 0),
    ESTELA_COPOS(14, 0),
    ESTELA_NOTAS(15, 0),
    ESTELA_CORAZONES(0, 1),
    ESTELA_PORTAL(1, 1),
    ESTELA_ALMA(2, 1),
    ESTELA_ARCOIRIS(3, 1),
    ESTELA_CONSTELACION(4, 1),

    EFECTO_CHISPA(5, 1),
    EFECTO_RAYO(6, 1),
    EFECTO_SUPERNOVA(7, 1),

    NOMBRE_COMETA(8, 1),
    NOMBRE_AURORA(9, 1),
    NOMBRE_SUPERNOVA(10, 1),
    NOMBRE_ECLIPSE(11, 1),

    MASCOTA_SLIME(12, 1),
    MASCOTA_LUCIERNAGA(13, 1),
    MASCOTA_ESPECTRO(14, 1),
    MASCOTA_DRAGON(15, 1),

    MASCOTA_ESTRELLA(0, 2),

    /**
     * deMision looks these up as "MISION_" plus the key, so renaming a constant changes which key
     * reaches it.
     */
    MISION_CRIATURAS(1, 2),
    MISION_ALDEAS(2, 2),
    MISION_LUGARES(3, 2),
    MISION_COFRES(4, 2),
    MISION_DISTANCIA(5, 2),
    MISION_TIEMPO(6, 2),
    MISION_MONEDAS(7, 2),
    MISION_JEFE(8, 2),
    MISION_OTRA(9, 2),

    MISION_MINERO(10, 2),
    MISION_TALADOR(11, 2),
    MISION_GRANJERO(12, 2),
    MISION_PESCADOR(13, 2),

    /**
     * These take pixel arguments. 224,32 is the corner of cell (14, 2), and 240,32 that of (15,
     * 2). No grid entry uses either cell.
     */
    TILDE(224, 32, 7, 7),   // chico, 7x7
    CANDADO(240, 32, 7, 7), // chico, 7x7

    MENU_PERFIL(0, 3),
    MENU_TIENDA(1, 3),
    MENU_ESTILO(2, 3),
    MENU_TROFEO(3, 3),
    MENU_KIT(4, 3),
    MENU_MAPA(5, 3),
    MENU_VIAJE(6, 3),
    MENU_JEFE(7, 3),
    MENU_ARENA(8, 3),
    MENU_LOBBY(9, 3),
    MENU_WEB(10, 3),
    MENU_ADMIN(11, 3),
    MENU_BUZON(12, 3),
    MENU_LOGRO(13, 3),
    MENU_CAMA(14, 3),
    MENU_BUSCAR(15, 3),

    TIENDA_CAMA(0, 4),
    TIENDA_PALA(1, 4),
    TIENDA_TOMO(2, 4),
    TIENDA_ETIQUETA(3, 4),
    TIENDA_BOTAS(4, 4),
    TIENDA_PICO(5, 4),

    // 4 fases de animacion por rango, elegidas por deRango()
    RANGO_PIONERO_0(6, 4),
    RANGO_PIONERO_1(7, 4),
    RANGO_PIONERO_2(8, 4),
    RANGO_PIONERO_3(9, 4),
    RANGO_GUARDIAN_0(10, 4),
    RANGO_GUARDIAN_1(11, 4),
    RANGO_GUARDIAN_2(12, 4),
    RANGO_GUARDIAN_3(13, 4),
    RANGO_LEYENDA_0(14, 4),
    RANGO_LEYENDA_1(15, 4),
    RANGO_LEYENDA_2(0, 5),
    RANGO_LEYENDA_3(1, 5),

    /**
     * deLogro looks these up as "LOGRO_" plus the key. The MENU_ entries below can never be
     * reached that way.
     */
    LOGRO_RELOJ(2, 5),
    LOGRO_CORAZON(3, 5),
    LOGRO_BOTA(4, 5),
    LOGRO_BRUJULA(5, 5),
    LOGRO_ESPADA(6, 5),
    LOGRO_PICO(7, 5),
    LOGRO_YUNQUE(8, 5),
    LOGRO_MARTILLO(9, 5),
    LOGRO_MONEDA(10, 5),
    LOGRO_COFRE(11, 5),
    LOGRO_ESTRELLA(12, 5),
    LOGRO_CALAVERA(13, 5),
    LOGRO_LUNA(14, 5),
    LOGRO_PEZ(15, 5),
    LOGRO_MANZANA(0, 6),
    LOGRO_PATA(1, 6),
    LOGRO_CORONA(2, 6),
    LOGRO_BARCO(3, 6),
    MENU_ARBOL(4, 6),
    MENU_ESTABLO(5, 6),

    MONTURA_TIERRA(6, 6),
    MONTURA_NADO(7, 6),
    MONTURA_FONDO(8, 6),
    MONTURA_VUELO(9, 6),

    MENU_ARSENAL(10, 6),
    MENU_PASE(11, 6),
    MENU_MISIONES(12, 6),
    MENU_EVENTO(13, 6),
    MENU_OFICIO(14, 6),

    SILUETA_TROFEOS(15, 6),
    SILUETA_PASE(0, 7),
    SILUETA_EVENTO(1, 7),
    SILUETA_JEFES(2, 7),
    SILUETA_ARSENAL(3, 7),

    LUZ_TROFEOS(4, 7),
    LUZ_ARENA(5, 7),

    ESTILO_TONO_1(6, 7),
    ESTILO_TONO_2(7, 7),
    ESTILO_TONO_3(8, 7),
    ESTILO_TONO_4(9, 7),
    ESTILO_TONO_5(10, 7),
    ESTILO_TONO_6(11, 7),
    ESTILO_TONO_7(12, 7),

    HERRAMIENTA(13, 7),
    ASPECTO(14, 7),
    EFECTO_ARSENAL(15, 7),
    HOME(0, 8),
    MOCHILA(1, 8);

    /**
     * u and v are the pixel corner of the cell inside the atlas, not column and row. For the
     * 16-pixel cells, v plus alto reaches at most 144 on row 8, which is the bottom edge.
     */
    public final int u, v, ancho, alto; // en px dentro del atlas

    public static final ResourceLocation ATLAS = new ResourceLocation("belrebex", "textures/interfaz/iconos.png");

    /**
     * These must match the PNG's real size. A new row 9 would need 160 here and a taller image.
     */
    public static final int ANCHO_ATLAS = 256, ALTO_ATLAS = 144;

    Icono(int u, int v, int ancho, int alto) {
        this.u = u;
        this.v = v;
        this.ancho = ancho;
        this.alto = alto;
    }

    /**
     * Turns a 16-pixel cell into pixels. For example, (3, 1) gives u=48 and v=16, and HOME(0, 8)
     * gives v=128.
     */
    Icono(int colum, int fil) {
        this(16 * colum, 16 * fil, 16, 16);
    }


    /**
     * El arte de un logro por clave: LOGRO_[clave] del enum; lo que no existe
     * cae en LOGRO_ESTRELLA.
     */
    public static Icono deLogro(String clave) {
        try {
            // Locale.ROOT keeps the uppercasing the same in every locale. For example, "reloj"
            // becomes LOGRO_RELOJ. A null key throws, because only IllegalArgumentException is
            // caught.
            return Icono.valueOf("LOGRO_" + clave.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException ok) {
            return LOGRO_ESTRELLA;
        }
    }

    /** El icono de un cosmetico por su id (los guiones pasan a guiones bajos); null si no hay. */
    public static Icono deCosmetico(String clave) {
        try {
            // "estela-brasas" becomes ESTELA_BRASAS. Any constant name matches, so "moneda"
            // returns MONEDA too. Callers must handle null.
            return Icono.valueOf(clave.toUpperCase(java.util.Locale.ROOT).replace('-', '_'));
        } catch (IllegalArgumentException ok) {
            return null;
        }
    }


    /**
     * Qué fase de la insignia le toca a un rango en un instante: cada uno
     * tiene su ciclo. null = no es un rango con insignia.
     */
    public static Icono deRango(String id, long ahoraMs) {
        int fase;
        switch (id) {
            // The frame changes every 180 ms, so a full cycle takes 720 ms. A negative ahoraMs
            // gives a negative phase, and valueOf then throws.
            case "pionero" -> fase = (int) ((ahoraMs / 180) % 4);
        case
            "guardian" -> {
                long p = ahoraMs % 2600;
                // The first 1900 ms of each 2600 ms show phase 0. The remaining 700 ms split into
                // 175 ms steps showing 1, 2, 3, 1. For example, p=2000 gives 1.
                fase = p < 1900 ? 0 : 1 + (int) (((p - 1900) / 175) % 3);
            }
            case "leyenda" -> {
                long p = ahoraMs % 2400;
                // There are three 800 ms windows. Each shows phase 0 for 520 ms, then phase 1, 2
                // or 3 by window for 280 ms. For example, p=2300 gives 700 ≥ 520, so phase 3.
                fase = p % 800 < 520 ? 0 : 1 + (int) (p / 800);
            }
            default -> {
                return null;
            }
        }
        // Cases match only lowercase ids, so "Pionero" returns null. The built name must exist as
        // a RANGO_ constant for every phase.
        return Icono.valueOf("RANGO_" + id.toUpperCase(java.util.Locale.ROOT) + "_" + fase);
    }

    /**
     * El arte de una misión por su clave: "bono" es la estrella; lo que no
     * existe cae en MISION_OTRA.
     */
    public static Icono deMision(String texto) {
        // This is checked first because no MISION_BONO exists. It is case-sensitive: "BONO" falls
        // through to MISION_OTRA.
        if ("bono".equals(texto))
            return ESTRELLA;
        try {
            return Icono.valueOf("MISION_" + texto.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException ok) {
            return MISION_OTRA;
        }
    }
}
