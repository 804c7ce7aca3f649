/*
 * End-to-end tests for the skill tree, its client effects, achievements and the trophy showcase.
 * Each test drives the shared host with scripted lines and checks the captured text. A line
 * "server <channel> …" plays a server message whose header and JSON body are separated by a
 * literal backslash-n. "enviados" prints what the client sent as "> channel …". Tests share one
 * host per class, so most begin with "entrar" and end with "salir".
 */
package com.belrebex.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anfitrion.Partida;

import org.junit.jupiter.api.Test;

/** El árbol, sus efectos, los logros y la vitrina, por el anfitrion. */
class ArbolLogrosVitrinaTest {

    /**
     * Tree with one branch and three nodes linked raiz to filo-0 to filo-1 by the edges, with
     * filo-0 at y -120 and filo-1 at y -240.
     */
    private static final String ARBOL = "server belrebex:arbol arbol\\n{\"branches\":[{\"id\":\"filo\",\"name\":\"Filo\","
            + "\"about\":\"Golpes\",\"color\":14501946}],\"nodes\":[{\"id\":\"raiz\",\"t\":\"r\",\"name\":\"Raíz\","
            + "\"desc\":\"\",\"x\":0,\"y\":0},{\"id\":\"filo-0\",\"t\":\"n\",\"b\":0,\"name\":\"Filo 0\",\"desc\":\"\","
            + "\"x\":0,\"y\":-120},{\"id\":\"filo-1\",\"t\":\"n\",\"b\":0,\"name\":\"Filo 1\",\"desc\":\"\",\"x\":0,"
            + "\"y\":-240}],\"edges\":[[\"raiz\",\"filo-0\"],[\"filo-0\",\"filo-1\"]]}";
    /**
     * Two %s slots: the first appends ids after filo-0 in learned, the second appends top-level
     * fields such as client; with both empty it gives filo-0 learned, 4 points and a reset that is
     * not free and costs 20.
     */
    private static final String ESTADO = "server belrebex:arbol estado\\n{\"learned\":[\"filo-0\"%s],\"points\":4,"
            + "\"reset\":{\"free\":false,\"cost\":20}%s}";
    /**
     * Sent as part 1/2 and ending in a comma, so only joined with CATALOGO_2 does it form one JSON
     * array of three achievements.
     */
    private static final String CATALOGO_1 = "server belrebex:logros catalogo 1/2\\n[{\"id\":\"horas:1\",\"cat\":\"Tiempo\","
            + "\"name\":\"Veterano I\",\"meter\":\"horas\",\"goal\":1},{\"id\":\"horas:5\",\"cat\":\"Tiempo\","
            + "\"name\":\"Veterano II\",\"meter\":\"horas\",\"goal\":5},";
    private static final String CATALOGO_2 = "server belrebex:logros catalogo 2/2\\n{\"id\":\"extra:lava\","
            + "\"cat\":\"Maneras de morir\",\"name\":\"Abrazo de lava\"}]";
    /**
     * horas:1 and extra:lava are listed in ids and extra:lava is already claimed; the horas meter
     * stands at 3.5, past goal 1 but short of goal 5.
     */
    private static final String DATOS_LOGROS = "server belrebex:logros datos\\n\"ids\":[\"horas:1\",\"extra:lava\"],"
            + "\"claimed\":[\"extra:lava\"],\"values\":{\"horas\":3.5}";
    /**
     * Two bosses: colmena, whose one mode has a banner, the trophy and 3 wins, and lobo, whose one
     * mode has the trophy but no banner.
     */
    private static final String VITRINA = "server belrebex:vitrina datos 1/1\\n{\"mine\":true,\"bosses\":[{\"id\":\"colmena\","
            + "\"name\":\"Reina\",\"title\":\"la del panal\",\"dif\":1,\"body\":\"minecraft:bee\",\"modes\":[{\"banner\":"
            + "\"yellow bs:black\",\"has\":true,\"wins\":3}]},{\"id\":\"lobo\",\"name\":\"Lobo\",\"title\":\"gris\","
            + "\"dif\":3,\"body\":\"minecraft:zombie\",\"modes\":[{\"has\":true}]}]}";

    /** Cuantas veces aparece t en s. */
    private static int veces(String s, String t) {
        // Limit -1 keeps trailing empty strings: "a>b>" split on ">" gives ["a","b",""], so 2;
        // Pattern.quote keeps a "*" from being read as a regex.
        return s.split(java.util.regex.Pattern.quote(t), -1).length - 1;
    }

    @Test
    void arbolDelServidorSeAbreConSuEstadoAprendeYSeRefresca() {
        String s = Partida.correr("entrar", ARBOL, "server belrebex:arbol abrir", "ver");
        assertTrue(s.contains("pantalla: ninguna"), s); // sin estado, abrir no hace nada
        // The state arrives only now, after the first batch opened nothing; the clicks lead to the
        // learn request checked below, and the second ESTADO adds filo-1 so the refreshed screen
        // shows it as learned.
        s = Partida.correr(String.format(ESTADO, "", ""), "server belrebex:arbol abrir", "tics 10",
                "clic 229 128", "clic 510 172", "enviados", "server belrebex:arbol resultado ok\\nAprendiste Filo 1",
                String.format(ESTADO, ",\"filo-1\"", ""), "ver", "salir");
        assertTrue(s.contains("> belrebex:arbol aprender filo-1\n"), s);
        assertTrue(s.contains("pantalla: PantallaArbol") && s.contains("Aprendiste Filo 1\n"), s);
        assertTrue(s.contains(" Ya es tuyo.\n") && s.contains(" Aprendido\n"), s);
    }

    @Test
    void arbolNoRepiteElPedidoAntesDe3sYReiniciaConDosClics() {
        // The learn button is clicked twice in a row yet only one request goes out; the reset
        // button's first click shows the confirmation, and the next click, after a 3000 wait,
        // sends reiniciar, which endsWith expects as the last output.
        String s = Partida.correr("entrar", ARBOL, String.format(ESTADO, "", ""), "server belrebex:arbol abrir",
                "tics 10", "clic 229 128", "clic 510 172", "clic 510 172", "clic 500 322", "ver", "enviados",
                "esperar 3000", "clic 500 322", "enviados", "salir");
        assertEquals(1, veces(s, "> belrebex:arbol aprender"), s);
        assertTrue(s.contains("¿Seguro? Otro clic"), s);
        assertTrue(s.endsWith("> belrebex:arbol reiniciar\n"), s);
    }

    @Test
    void arbolDePrueba() {
        // The prueba argument opens the screen on built-in data without any server message.
        String s = Partida.correr("entrar", "/ohmarbol prueba", "tics 10", "ver", "salir");
        assertTrue(s.contains("pantalla: PantallaArbol") && s.contains(" 33 ganados · 1/2 claves\n"), s);
    }

    @Test
    void losEfectosDelArbolVienenDelEstado() {
        // minado 25, noctambulo 1 and brujula 1 switched on at once.
        String todos = String.format(ESTADO, "", ",\"client\":{\"minado\":25,\"noctambulo\":1,\"brujula\":1}");
        // First pass with no client field: pickaxe speed on stone stays 1.0, the light is the base
        // #ff141414, and the niebla map shows no undiscovered area.
        String s = Partida.correr("entrar", ARBOL, "objeto mainhand minecraft:diamond_pickaxe", "minar minecraft:stone",
                "/ohmmapa prueba niebla", "tics 15", "ver");
        assertTrue(s.contains("velocidad de minado 1.0\n") && s.contains("luz: #ff141414"), s);
        assertFalse(s.contains("Sin descubrir"), s);
        // Sending the effects mid-session is enough: the same map now shows an undiscovered area
        // of 720 blocks and the light turns #ff333333.
        s = Partida.correr(todos, "ver", "salir");
        assertTrue(s.contains(" Sin descubrir · 720 bloques") && s.contains("luz: #ff333333"), s);
        // In a fresh session with the effects, minado 25 leaves the sword at 1.0 on stone but
        // raises the pickaxe from 1.0 to 1.25.
        s = Partida.correr("entrar", ARBOL, todos, "objeto mainhand minecraft:diamond_sword", "minar minecraft:stone",
                "objeto mainhand minecraft:diamond_pickaxe", "minar minecraft:stone", "salir");
        assertTrue(s.contains("velocidad de minado 1.0\nvelocidad de minado 1.25\n"), s);
    }

    @Test
    void sinNoctambuloLaTablaDeLucesVuelveALaDeBase() {
        String s = Partida.correr("entrar", ARBOL, String.format(ESTADO, "", ",\"client\":{\"noctambulo\":1}"), "ver",
                String.format(ESTADO, "", ",\"client\":{\"noctambulo\":0}"), "ver", "salir");
        // Searching from the #ff333333 position checks that the base colour comes back after
        // noctambulo drops to 0.
        assertTrue(s.indexOf("luz: #ff141414", s.indexOf("luz: #ff333333")) > 0, s);
    }

    @Test
    void logrosDelServidorPestanasBuscaYReclama() {
        String s = Partida.correr("entrar", CATALOGO_1, "server belrebex:logros abrir", "ver");
        assertTrue(s.contains("pantalla: ninguna"), s); // el catalogo aun no esta entero
        // Part 2/2 completes the catalog, so the same abrir now opens; tab 2 lists Veterano II,
        // goal 5, but not Veterano I.
        s = Partida.correr(CATALOGO_2, DATOS_LOGROS, "server belrebex:logros abrir", "tics 10", "tecla 2", "ver");
        assertTrue(s.contains("pantalla: PantallaLogros") && s.contains(" Veterano II\n"), s);
        assertFalse(s.contains(" Veterano I\n"), s);
        // TAB and then typing lava narrow the list to Abrazo de lava alone.
        s = Partida.correr("tecla 4", "tecla TAB", "escribir lava", "ver");
        assertTrue(s.contains(" Abrazo de lava\n") && !s.contains(" Veterano"), s);
        // Two clicks on the row send a single claim for horas:1; the server's reply frees the
        // button, so Enter sends reclamar * straight after.
        s = Partida.correr("tecla ESCAPE", "tecla TAB", "tecla 1", "clic 300 100", "clic 300 100", "enviados",
                "server belrebex:logros resultado ok\\nReclamaste 1 logro", "tecla ENTER", "enviados", "ver", "salir");
        assertTrue(s.contains("> belrebex:logros reclamar horas:1\n> belrebex:logros reclamar *\n"), s);
        assertTrue(s.contains(" Reclamaste 1 logro\n"), s);
    }

    @Test
    void logrosSinLaPrimeraParteNoSeArmanYNoSeReclamaDosVecesEn3s() {
        // Part 2/2 alone, even with the data, does not build the catalog.
        String s = Partida.correr("entrar", CATALOGO_2, DATOS_LOGROS, "server belrebex:logros abrir", "ver");
        assertTrue(s.contains("pantalla: ninguna"), s);
        // With both parts in, the click claims horas:1 and the Enter right after it sends nothing;
        // only the Enter after a 3000 wait sends reclamar *.
        s = Partida.correr(CATALOGO_1, CATALOGO_2, "server belrebex:logros abrir", "tics 10", "clic 300 100",
                "tecla ENTER", "enviados", "esperar 3000", "tecla ENTER", "enviados", "salir");
        assertEquals(1, veces(s, "reclamar horas:1"), s);
        assertTrue(s.endsWith("> belrebex:logros reclamar *\n") && veces(s, "reclamar *") == 1, s);
    }

    @Test
    void unaCabeceraDeLogrosMalFormadaQuedaEnElRegistroYElJuegoSigue() {
        // The header x/y makes the part number fail to parse; the expected log text shows the
        // exception is reported for that client task, and the demo screen still opens afterwards.
        String s = Partida.correr("entrar", "server belrebex:logros catalogo x/y", "/ohmlogros prueba", "tics 10", "ver", "salir");
        assertTrue(s.contains("Error executing task on Client\njava.lang.NumberFormatException: For input string: \"x\""), s);
        assertTrue(s.contains("pantalla: PantallaLogros"), s);
    }

    @Test
    void logrosDePruebaEnPorHacer() {
        String s = Partida.correr("entrar", "/ohmlogros prueba pendientes", "tics 10", "ver", "salir");
        // pendientes opens the demo data's to-do view: a count line ending in "de 293" and no
        // claim button.
        assertTrue(s.contains("pantalla: PantallaLogros") && s.contains(" de 293\n"), s);
        assertFalse(s.contains("¡Reclamar!"), s);
    }

    @Test
    void vitrinaDelServidorFiltraBuscaYPideLaCopia() {
        // Opening colmena before any vitrina data leaves no screen.
        String s = Partida.correr("entrar", "server belrebex:vitrina abrir colmena", "ver");
        assertTrue(s.contains("pantalla: ninguna"), s);
        // Two clicks on the copy button send exactly one copia colmena 0, and the ok reply's text
        // is shown.
        s = Partida.correr(VITRINA, "server belrebex:vitrina abrir colmena", "tics 10", "ver", "clic 500 186",
                "clic 500 186", "server belrebex:vitrina resultado ok\\nTe llevaste la copia", "ver", "tecla 2",
                "tecla ENTER", "enviados"); // la copia de un modo sin trofeo no se pide
        // The entity drawn is the chosen boss's body: minecraft:bee for colmena, and
        // minecraft:zombie for lobo below.
        assertTrue(s.contains(" Reina, la del panal\n") && s.contains("mundo: entidad minecraft:bee"), s);
        assertEquals(1, veces(s, "> belrebex:vitrina copia colmena 0\n"), s);
        assertTrue(s.contains(" Te llevaste la copia\n"), s);
        // The clicks pick lobo from the list; searching xyz matches no boss and shows the
        // empty-list text.
        s = Partida.correr("clic 39 235", "clic 180 90", "ver", "tecla TAB", "escribir xyz", "ver", "salir");
        assertTrue(s.contains(" Lobo, gris\n") && s.contains("mundo: entidad minecraft:zombie"), s);
        assertTrue(s.contains(" Ningún jefe así\n"), s);
    }

    @Test
    void vitrinaMuestraElEstandarteYElPedestalDeCadaModo() {
        // The view with colmena's banner "yellow bs:black" stands it on polished blackstone over
        // emerald, while the view with a plain white banner stands it over tuff.
        String s = Partida.correr("entrar", VITRINA, "server belrebex:vitrina abrir colmena", "tics 10", "ver",
                "tecla 2", "ver", "salir");
        assertTrue(s.contains("mundo: objeto minecraft:yellow_banner\n"), s);
        assertTrue(s.contains("mundo: estandarte yellow bs:black\nmundo: bloque minecraft:polished_blackstone\n"
                + "mundo: bloque minecraft:emerald_block\n"), s);
        assertTrue(s.contains("mundo: estandarte white\nmundo: bloque minecraft:polished_blackstone\n"
                + "mundo: bloque minecraft:tuff\n"), s);
    }

    @Test
    void vitrinaDePruebaNoMandaNada() {
        // With demo data the copy click shows its text, but no vitrina copia line is ever sent.
        String s = Partida.correr("entrar", "enviados", "/ohmvitrina prueba", "tics 10", "clic 500 186", "ver",
                "enviados", "salir");
        assertTrue(s.contains("pantalla: PantallaVitrina") && s.contains(" Una copia del Estandarte de Rey Hueso"), s);
        assertFalse(s.contains("> belrebex:vitrina copia"), s);
    }
}
