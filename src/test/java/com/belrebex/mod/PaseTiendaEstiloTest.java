/*
 * Checks the season pass, the shop and the style screen, fed by server payloads or opened by test
 * commands. Screens open only after their data has arrived. Double-click purchases send on the
 * second click, and the tests assert which requests go out and when. The assertions mostly look
 * for texts, screen names and sent lines in the trace.
 */
package com.belrebex.mod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anfitrion.Partida;

import org.junit.jupiter.api.Test;

/** El pase, la tienda y el estilo, como los manda el server y como los abren los comandos de prueba. */
class PaseTiendaEstiloTest {

    /**
     * The %s inserts extra catalog fields. An empty string leaves a plain price, and the "money"
     * field turns the price into an outside payment.
     */
    private static final String PASE = "server belrebex:pase datos\\n{\"catalog\":{\"season\":1,\"name\":\"Temporada X\","
            + "\"startsAt\":0,\"endsAt\":4102444800000,\"levels\":10,\"price\":5000,\"forSale\":true%s,"
            + "\"free\":[{\"level\":1,\"coins\":50}],\"daily\":[{\"id\":\"caza\",\"art\":\"criaturas\",\"text\":\"Caza\","
            + "\"goal\":20}],\"weekly\":[{\"id\":\"minar\",\"art\":\"minero\",\"text\":\"Mina piedra\",\"goal\":500}]},"
            + "\"progress\":{\"season\":1,\"stars\":250},\"coins\":6000,\"payUrl\":\"https://pago.example/pase\"}";
    /**
     * The pioneer rank is for sale, and the gold name colour is already owned.
     */
    private static final String TIENDA = "server belrebex:tienda datos\\n{\"catalog\":[{\"id\":\"rango-pionero\","
            + "\"name\":\"Rango Pionero\",\"price\":1000,\"tab\":\"rangos\"},{\"id\":\"color-oro\",\"name\":\"Nombre oro\","
            + "\"price\":300,\"kind\":\"nombre\"}],\"owned\":[\"color-oro\"],\"coins\":5000}";
    /**
     * The %s sets whether others' effects are shown, which decides what the toggle sends next.
     */
    private static final String ESTILO = "server belrebex:estilo datos\\n{\"items\":[{\"id\":\"efecto-chispa\","
            + "\"title\":\"Efecto: Chispa\",\"level\":15}],\"owned\":[\"efecto-chispa\"],\"others\":%s,\"level\":20}";

    @Test
    void elPaseAbreTrasLosDatosCambiaDePestanaReclamaYAvisa() {
        // Without pass data, "abrir" opens nothing.
        String s = Partida.correr("entrar", "server belrebex:pase abrir semana", "ver");
        assertTrue(s.contains("pantalla: ninguna"), s);
        s = Partida.correr(PASE.formatted(""), "server belrebex:pase abrir semana", "tics 10", "ver");
        assertTrue(s.contains("pantalla: PantallaPase") && s.contains("MISIONES DE LA SEMANA"), s);
        // The "hoy" tab lists today's missions, and the click at 90,185 sends a claim. The result
        // text is then shown on the screen.
        s = Partida.correr("server belrebex:pase abrir hoy", "tics 10", "ver", "enviados", "clic 90 185", "enviados",
                "server belrebex:pase resultado ok\\nReclamaste 1 recompensa", "ver", "salir");
        assertTrue(s.contains("MISIONES DE HOY") && s.contains("> belrebex:pase reclamar\n"), s);
        assertTrue(s.contains("Reclamaste 1 recompensa"), s);
    }

    @Test
    void elPaseCompraConDosClicsPideCada200TicsYElPrecioEnDineroVaALaWeb() {
        Partida.correr("entrar", PASE.formatted(""), "server belrebex:pase abrir", "tics 10", "enviados");
        // The first click only arms the purchase and sends nothing.
        String s = Partida.correr("clic 120 248", "enviados");
        assertFalse(s.contains("comprar"), s);
        // The second click sends "comprar". No "pedir" falls inside the following 186 ticks, and
        // the next tick brings one, matching a 200-tick refresh.
        s = Partida.correr("clic 120 248", "enviados", "tics 186", "enviados");
        assertTrue(s.contains("> belrebex:pase comprar\n") && !s.contains("pedir"), s);
        assertTrue(Partida.correr("tics 1", "enviados").contains("> belrebex:pase pedir\n"));

        Partida.correr("salir", "entrar", PASE.formatted(",\"money\":\"50 MXN\""), "server belrebex:pase abrir",
                "tics 10", "enviados");
        // With a money price, the click opens the link confirmation screen and sends nothing on
        // the pass channel. The click at 185,165 accepts the link, and the host then prints it and
        // returns to the pass screen.
        s = Partida.correr("clic 120 248", "ver", "enviados", "clic 185 165", "ver", "salir");
        assertTrue(s.contains("pantalla: ConfirmLinkScreen") && !s.contains("> belrebex:pase"), s);
        assertTrue(s.contains("[enlace] https://pago.example/pase\npantalla: PantallaPase"), s);
    }

    @Test
    void unPaseRotoSaleEnElRegistroDelMod() {
        // Unparseable pass JSON must only be logged as a warning by CanalPase.
        String s = Partida.correr("entrar", "server belrebex:pase datos\\n{roto", "salir");
        assertTrue(s.contains("WARN com.belrebex.mod.cliente.CanalPase - belrebex: el pase llego roto: "), s);
    }

    @Test
    void losComandosDePruebaDelPase() {
        String s = Partida.correr("entrar", "/ohmpase prueba", "tics 10", "ver", "/ohmpase prueba premium", "tics 10",
                "ver", "/ohmpase prueba evento", "tics 10", "tecla 4", "tics 5", "ver", "salir");
        // The three test modes must show, in turn, the money price, the active premium state and
        // the special missions tab, reached with key 4.
        assertTrue(s.contains("50 MXN") && s.contains("Premium activo") && s.contains("MISIONES ESPECIALES"), s);
    }

    @Test
    void laTiendaCompraConDosClicsPoneYNoRepiteElPedidoEn3Segundos() {
        Partida.correr("entrar", TIENDA, "server belrebex:tienda abrir rangos", "tics 10", "enviados");
        // The first buy click shows the price and sends nothing.
        String s = Partida.correr("ver", "clic 500 322", "enviados");
        assertTrue(s.contains("Rango Pionero") && s.contains("Comprar · 1.000") && !s.contains("comprar"), s);
        // The second click buys the rank. The click at the same point a few ticks later, before
        // any result, sends no "poner".
        s = Partida.correr("clic 500 322", "clic 80 80", "tics 10", "clic 500 322", "enviados");
        assertTrue(s.contains("> belrebex:tienda comprar rango-pionero\n") && !s.contains("poner"), s);
        // Once the result arrives, the same click sends "poner color-oro".
        s = Partida.correr("server belrebex:tienda resultado ok\\nCompraste el rango", "clic 500 322", "ver",
                "enviados", "salir");
        assertTrue(s.contains("Compraste el rango") && s.contains("> belrebex:tienda poner color-oro\n"), s);
        // Sin fragmentos (null), la tienda abre igual.
        s = Partida.correr("entrar", TIENDA.replace("5000}", "5000,\"fragments\":null}"), "server belrebex:tienda abrir rangos",
                "tics 10", "ver", "salir");
        assertTrue(s.contains("pantalla: PantallaTienda"), s);
    }

    @Test
    void elEstiloDibujaLaEscenaPoneYCambiaLosDeLosDemas() {
        // With "others" true, the click at 60,320 sends "otros off". After data with false, it
        // sends "otros on".
        Partida.correr("entrar", ESTILO.formatted("true"), "server belrebex:estilo abrir efecto", "tics 10",
                "enviados");
        // The screen draws a player and a zombie in its scene. The click at 540,255 sends "poner
        // efecto-chispa".
        String s = Partida.correr("ver", "clic 540 255", "server belrebex:estilo resultado ok\\nTe pusiste el efecto",
                "clic 60 320", "ver", "enviados");
        assertTrue(s.contains("mundo: entidad minecraft:player") && s.contains("mundo: entidad minecraft:zombie"), s);
        assertTrue(s.contains("Te pusiste el efecto") && s.contains("> belrebex:estilo poner efecto-chispa\n"
                + "> belrebex:estilo otros off\n"), s);
        s = Partida.correr(ESTILO.formatted("false"), "server belrebex:estilo resultado ok\\nListo", "clic 60 320",
                "enviados", "salir");
        assertTrue(s.contains("> belrebex:estilo otros on\n"), s);
    }

    @Test
    void losComandosDePruebaDeTiendaYEstilo() {
        // Test modes need no server data: the shop shows its objects tab and the style screen
        // draws a pet model.
        String s = Partida.correr("entrar", "/ohmtienda prueba objetos", "tics 10", "ver", "tecla ESCAPE", "tics 10",
                "/ohmestilo prueba mascota", "tics 10", "ver", "salir");
        assertTrue(s.contains("pantalla: PantallaTienda") && s.contains("Tomo de Protección V"), s);
        assertTrue(s.contains("pantalla: PantallaEstilo") && s.contains("mundo: geo belrebex:geo/mascota/"), s);
    }
}
