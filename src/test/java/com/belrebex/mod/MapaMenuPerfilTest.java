/*
 * Drives the host through scripted action lines for the map, the menu, the profile and the HUD,
 * and checks the printed trace. Each "ver" prints the open screen, the HUD state and the drawn
 * texts and images, and each "enviados" prints and then clears the messages sent to the server.
 * Several tests split the trace on "pantalla: ", so element 0 holds what came before the first
 * "ver" and element n holds the n-th snapshot plus any sends printed after it. Server payloads
 * carry a literal backslash-n, which the host turns into line breaks before delivering them.
 */
package com.belrebex.mod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anfitrion.Partida;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** El mapa, el menu, el perfil y el HUD, manejados por el anfitrion. El mapa anima con el reloj real: "esperar 500". */
class MapaMenuPerfilTest {

    /** Una estatua descubierta en Liria, cuyas dos subregiones estan pisadas. */
    private static final String TODO = "server belrebex:mapa todo\\np E1 E -1920 -1536 1 1\\ns 101 102";
    private static final String PERFIL = "server belrebex:perfil datos\\n{\"mailbox\":[{\"key\":\"diaria:18\","
            + "\"title\":\"Registro diario\",\"lines\":[\"40\"],\"art\":\"monedas\"},{\"key\":\"web:7\",\"title\":\"Web\"}]}";

    @Test
    void laJYOhmmapaAbrenElMapaConSusNombresYPidenLosDatos() {
        // "esperar 500" lets the map animation run on real time before "ver". Without it the
        // snapshot would catch the map mid-animation.
        String s = Partida.correr("entrar", "enviados", "tecla J", "esperar 500", "ver", "enviados", "salir");
        assertTrue(s.contains("pantalla: PantallaMapa\n"), s);
        assertTrue(s.contains("> belrebex:mapa pedir\n"), s);
        assertTrue(s.contains(" Se llena en el server de BELREBEX\n") && s.contains(" ● Guardianes\n"), s);
        // With "niebla", an unseen region draws as "???" and Tarsis stays hidden; without it every
        // region is named and exploration reads 100%.
        s = Partida.correr("entrar", "/ohmmapa prueba niebla", "esperar 500", "ver", "salir");
        assertTrue(s.contains(" Liria\n") && s.contains(" ???\n") && !s.contains(" Tarsis\n"), s);
        s = Partida.correr("entrar", "/ohmmapa prueba", "esperar 500", "ver", "salir");
        assertTrue(s.contains(" Tarsis\n") && !s.contains(" ???\n") && s.contains(" Explorado: 100%"), s);
        // No wait here: the screen is already open after the tick that follows the command line.
        assertTrue(Partida.correr("entrar", "/ohmmapa", "ver", "salir").contains("pantalla: PantallaMapa\n"));
    }

    @Test
    void elMapaSeArrastraSeAlejaYFiltraLasEstatuas() {
        // Dragging from x 240 to x 140 shifts the map 100 px left. Liria's label goes from 221,109
        // (the open position checked in the next test) to 121,109. Three wheel notches back at the
        // centre move it to 166,112 and drop the "Liria Oeste" sublabel. The same two clicks are
        // repeated, and the statue line is expected to be gone after the first pair and back after
        // the second.
        String s = Partida.correr("entrar", TODO, "server belrebex:mapa abrir E1", "esperar 500",
                "arrastrar 240 135 140 135", "ver", "rueda 240 135 -3", "ver", "clic 50 45", "clic 182 135", "ver",
                "clic 50 45", "clic 182 135", "ver", "salir");
        // v[1] follows the drag, v[2] the wheel, v[3] the first pair of clicks and v[4] the second
        // pair.
        String[] v = s.split("pantalla: ");
        assertTrue(v[1].contains("texto: 121,109 Liria\n") && v[1].contains(" Liria Oeste\n"), v[1]);
        assertTrue(v[2].contains("texto: 166,112 Liria\n") && !v[2].contains(" Liria Oeste\n"), v[2]);
        assertFalse(v[3].contains("Estatua de Ohm"), v[3]);
        assertTrue(v[4].contains(" Estatua de Ohm · Liria\n"), v[4]);
    }

    @Test
    void abrirCentraElMapaEnElPuntoYViajarLoPide() {
        // "enviados" runs before the click, so the only send printed after it is the travel
        // request. That request comes from the click at 395,75.
        String s = Partida.correr("entrar", TODO, "server belrebex:mapa abrir E1", "esperar 500", "ver", "enviados",
                "clic 395 75", "enviados", "salir");
        assertTrue(s.contains("texto: 221,109 Liria\n") && s.contains(" Puntos de viaje: 1 de 1\n"), s);
        // El marcador de la estatua queda en el centro de la pantalla.
        assertTrue(s.contains("imagen: 240,135 belrebex:textures/mapa/iconos.png 0,0\n"), s);
        assertTrue(s.contains(" Estatua de Ohm · Liria\n") && s.contains(" Viajar\n"), s);
        assertTrue(s.contains("> belrebex:mapa viajar E1\n"), s);
    }

    @Test
    void elMenuPideSusDatosYCadaApartadoMandaSuComandoOAbreSuPanel() {
        // O opens the menu and asks for its data. The click at 240,100 closes the screen and sends
        // the "/perfil" command. The later click at 450,95, on a menu reopened with /ohmmenu,
        // opens the map, which asks for its own data.
        String s = Partida.correr("entrar", "enviados", "tecla O", "tics 10", "enviados",
                "server belrebex:menu datos\\n{\"rank\":{\"name\":\"LEYENDA\"},\"region\":\"Liria\"}", "ver",
                "clic 240 100", "ver", "enviados", "/ohmmenu", "tics 10", "clic 450 95", "ver", "enviados", "salir");
        String[] v = s.split("pantalla: ");
        assertTrue(v[1].startsWith("PantallaMenu\n") && v[1].contains(" LEYENDA\n") && v[1].contains(" En Liria\n"), v[1]);
        // v[0] ends with the menu request because "enviados" runs before the first "ver". v[2]
        // must show no screen and end with the profile command.
        assertTrue(v[0].endsWith("> belrebex:menu pedir\n") && v[2].startsWith("ninguna\n") && v[2].endsWith("> /perfil\n"), s);
        assertTrue(v[3].startsWith("PantallaMapa\n") && v[3].contains("> belrebex:menu pedir\n> belrebex:mapa pedir\n"), v[3]);
        // In the menu's test mode the click opens the showcase screen and sends no slash command
        // at all.
        s = Partida.correr("entrar", "/ohmmenu prueba", "tics 10", "clic 240 250", "tics 10", "ver", "enviados", "salir");
        assertTrue(s.contains("pantalla: PantallaVitrina\n") && !s.contains("> /"), s);
        // Sin fragmentos (null), los datos valen igual.
        s = Partida.correr("entrar", "server belrebex:menu datos\\n{\"region\":\"Arenal\",\"fragments\":null}", "/ohmmenu",
                "tics 10", "ver", "salir");
        assertTrue(s.contains(" En Arenal\n"), s);
    }

    @Test
    void elMenuCuentaYNombraALosConectados() {
        // The joining player Ana plus the local player, named "Jugador", make 2. The pattern also
        // requires Ana to be listed before Jugador.
        String s = Partida.correr("entrar", "jugador Ana 00000000-0000-0000-0000-00000000000a 3 64 3", "/ohmmenu", "tics 10",
                "ver", "salir");
        assertTrue(Pattern.compile("EN EL SERVER\ntexto: \\d+,\\d+ 2\ntexto: \\d+,\\d+ Ana\ntexto: \\d+,\\d+ Jugador\n")
                .matcher(s).find(), s);
    }

    @Test
    void loExploradoDelMenuCuentaSubregiones() {
        // 15 de las 30 subregiones; contadas sobre las 15 regiones daba 100 %
        String s = Partida.correr("entrar", "tecla J",
                "server belrebex:mapa todo\\ns 101 102 201 202 301 302 401 402 501 502 601 602 701 702 801",
                "/ohmmenu", "tics 10", "ver", "salir");
        // Fifteen codes out of thirty subregions give 50%. Both the menu figure and its "visto"
        // line must show it.
        assertTrue(s.contains(" 50%\n") && s.contains(" 50% visto\n"), s);
    }

    @Test
    void elPerfilAbreElBuzonYReclamaUnaVezCadaTresSegundos() {
        String s = Partida.correr("entrar", "enviados", PERFIL, "server belrebex:perfil abrir buzon", "tics 10", "ver", "enviados",
                "clic 565 86", "clic 565 128", "enviados",
                "server belrebex:perfil resultado ok\\nRecibiste 40", "clic 520 326", "ver", "enviados",
                "/ohmperfil prueba diario", "tics 10", "ver", "salir");
        String[] v = s.split("pantalla: ");
        assertTrue(v[1].startsWith("PantallaPerfil\n") && v[1].contains(" Reclamar todo (2)\n"), v[1]);
        assertTrue(v[2].startsWith("PantallaPerfil\n") && v[2].contains(" Recibiste 40\n"), v[2]);
        assertTrue(v[1].endsWith("> belrebex:perfil reclamar diaria:18\n") && v[2].endsWith("> belrebex:perfil reclamar *\n"), s);
        assertTrue(v[3].startsWith("PantallaPerfil\n") && v[3].contains(" Entraste 18 de 30 días\n"), v[3]);
    }

    @Test
    void elHudSeEscondeConElMapaOUnPanelAbierto() {
        // The HUD is drawn with no screen open. It is not drawn once J opens the map or the
        // profile test screen opens.
        String s = Partida.correr("entrar", "ver", "tecla J", "ver", "salir", "entrar", "/ohmperfil prueba", "ver", "salir");
        assertTrue(s.matches("(?s).*ninguna\nhud: dibujado\n.*PantallaMapa\nhud: no dibujado\n.*PantallaPerfil\nhud: no dibujado\n.*"), s);
    }

    @Test
    void loQueLlegaSinBaseOMalFormadoSeDescarta() {
        String s = Partida.correr("entrar", "server belrebex:perfil abrir buzon", "ver",
                "server belrebex:menu datos\\n{\"region\":\"Liria\"}", "server belrebex:menu datos\\n{\"rank\":{}}",
                "server belrebex:mapa todo\\np P101 P -2160 -1584 1 0\\np P102 P x 0 1 1\\ns 101",
                "server belrebex:mapa abrir P101", "esperar 500", "ver", "/ohmmenu", "tics 10", "ver", "salir");
        String[] v = s.split("pantalla: ");
        assertTrue(v[1].startsWith("ninguna\n"), v[1]);
        assertTrue(v[2].contains(" Puntos de viaje: 0 de 1\n") && v[2].contains(" Sin descubrir: ve hasta\n"), v[2]);
        assertFalse(v[2].contains(" Viajar\n"), v[2]);
        assertTrue(v[3].contains(" En Liria\n"), v[3]);
    }
}
