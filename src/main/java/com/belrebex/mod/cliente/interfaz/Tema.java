package com.belrebex.mod.cliente.interfaz;

/** Paleta pixel-art compartida por toda la interfaz. */
public final class Tema {

    private Tema() {
    }

    // Acentos
    public static final int PASTO = 0xFF3FA34D;
    public static final int DIAMANTE = 0xFF38B6C4;
    public static final int AMATISTA = 0xFF8A63D2;
    public static final int REDSTONE = 0xFFD1483A;
    /**
     * ORO, ORO_CLARO and ORO_OSCURO are the fill, light and shadow of barraOro. ORO and ORO_CLARO
     * also paint the window frame and its stepped corners.
     */
    public static final int ORO = 0xFFE3AC44;
    public static final int ORO_CLARO = 0xFFFFE3A3;
    public static final int ORO_OSCURO = 0xFF9C6A14;

    // Base oscura: fondos de botón y ventana
    public static final int NEGRO = 0xFF0A090D;
    /**
     * These fill the window interior inside the black and gold frame in Pintar.ventana.
     */
    public static final int VENTANA = 0xFF1C1B21;
    public static final int VENTANA_LUZ = 0xFF3A3842;    // borde biselado superior-izq
    public static final int VENTANA_SOMBRA = 0xFF0F0E13; // borde biselado inferior-der

    public static final int TITULO = 0xFF131217;  // barra de título

    // Paneles y huecos
    public static final int PANEL = 0xFF26252C;
    public static final int PANEL_LUZ = 0xFF36353E;
    public static final int PANEL_SOMBRA = 0xFF151419;
    public static final int HONDO = 0xFF17161B;
    /**
     * hundido uses this as the lower-right edge, so a sunken slot looks lit from below.
     */
    public static final int HONDO_LUZ = 0xFF3C3B44;

    // Rejillas (celdas de slot) y líneas
    public static final int CASILLA = 0xFF232228;
    public static final int CASILLA_PREMIUM = 0xFF2E2619;
    public static final int LINEA = 0xFF3A3644;

    // Texto
    public static final int TEXTO = 0xFFFFFFFF;
    public static final int SUAVE = 0xFFB9BABD;   // gris claro
    public static final int APAGADO = 0xFF77777E; // gris

    // Estado
    public static final int XP = 0xFF7EFC20;
    public static final int MAL = 0xFFFF6B5E;

    // Botones verdes
    public static final int VERDE = 0xFF3C8527;
    public static final int VERDE_LUZ = 0xFF6CC349;
    public static final int VERDE_SOMBRA = 0xFF1D4D13;

    // Botón gris
    public static final int GRIS = 0xFFD0D1D4;
    public static final int GRIS_LUZ = 0xFFFFFFFF;
    public static final int GRIS_SOMBRA = 0xFF58585A;

    // Botón oro
    public static final int BOTON_ORO = 0xFFD99A1C;
    public static final int BOTON_ORO_LUZ = 0xFFFFD66B;
    public static final int BOTON_ORO_SOMBRA = 0xFF7A5200;

    public static final int APAGADO_FONDO = 0xFF4A4A50;
}
