/*
 * End-to-end tests for the arsenal panel and its in-game looks, the boss path and boss sheet, kits
 * and chests. Items are handed out with lines like "objeto <slot> <item> objeto=<id>
 * aspecto=<id>", and the particle checks read the BELREBEX_SUMA count that ver prints. Several
 * scenarios span more than one correr call, relying on the host session staying open between calls
 * and on each call returning only its own output.
 */
package com.belrebex.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anfitrion.Partida;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** El arsenal (panel y en el juego), los jefes, los kits y los cofres, por el anfitrion. */
class ArsenalJefesKitsCofresTest {

    /**
     * One item, pico-omega, whose aspects original and aurora are free and obsidiana is locked,
     * with free effects original and aurora.
     */
    private static final String ARSENAL = "server belrebex:arsenal datos\\n" + json("{'objetos':[{'id':'pico-omega',"
            + "'nombre':'Pico Omega','tiene':true,'aspectos':[{'id':'original','libre':true},{'id':'aurora','libre':true},"
            + "{'id':'obsidiana'}],'efectos':[{'id':'original','libre':true},{'id':'aurora','libre':true}]}]}");
    /**
     * Path with one open region, Bosque, holding the main boss j1 with four zero win counts; one
     * test cuts it into two parts.
     */
    private static final String CAMINO = json("{'here':1,'regions':[{'n':1,'name':'Bosque','open':true,'colors':[3908160],"
            + "'bosses':[{'id':'j1','main':true,'body':'minecraft:zombie','seen':true,'name':'Rey','wins':[0,0,0,0]}]}]}");
    /**
     * Sheet for j1 with a single mode of 400 hp.
     */
    private static final String FICHA = "server belrebex:jefes ficha\\n"
            + json("{'id':'j1','name':'Rey','body':'minecraft:zombie','modes':[{'hp':400}]}");
    /**
     * One owned kit, pionero, and a weapon whose level pionero is named Filo, with damage 9 and
     * speed 1.6.
     */
    private static final String KITS = "server belrebex:kits datos\\n" + json("{'kits':[{'id':'pionero','name':'Kit Pionero',"
            + "'has':true,'keys':[],'items':[]}],'weapon':{'level':'pionero','levels':[{'id':'pionero','name':'Filo',"
            + "'dmg':9,'spd':1.6,'ench':[],'desc':[]}]}}");
    /**
     * Left without its closing brace so each use can append fields first; the prize list holds a
     * 40 % coins entry and a 1 % aspect.
     */
    private static final String COFRE = "{'clase':'rara','nombre':'Cofre raro','llave':'llave rara','llaves':2,"
            + "'premios':[{'t':'Monedas','pct':40,'tipo':'monedas'},{'t':'Aspecto Sakura','pct':1,'tipo':'aspecto'}]";

    private static String json(String s) {
        // Lets the JSON in this class be written with single quotes inside Java strings.
        return s.replace('\'', '"');
    }

    private static int veces(String s, String que) {
        // limit -1 keeps a match that sits at the very end of the output.
        return s.split(Pattern.quote(que), -1).length - 1;
    }

    /** Cuantas particulas aditivas del arsenal se dibujaron en el ultimo "ver" de la salida. */
    private static int chispas(String s) {
        // Keeps the count of the last match, so earlier ver lines in the same output are ignored;
        // returns 0 when no particle line was printed.
        var m = Pattern.compile("particulas BELREBEX_SUMA: (\\d+)\n").matcher(s);
        int n = 0;
        while (m.find()) n = Integer.parseInt(m.group(1));
        return n;
    }

    @Test
    void arsenalAbreElPanelYMandaLoElegido() {
        // The sent line shows that keys 2 and 5 chose aurora as both aspect and effect, and the ok
        // reply's text then shows on the panel.
        String s = Partida.correr("entrar", ARSENAL, "server belrebex:arsenal abrir", "tics 10", "enviados",
                "tecla 2", "tecla 5", "tecla ENTER", "enviados", "server belrebex:arsenal resultado ok\\n¡Listo!", "ver");
        assertTrue(s.contains("pantalla: PantallaArsenal") && s.contains(" ¡Listo!\n"), s);
        assertTrue(s.contains("> belrebex:arsenal poner pico-omega aurora aurora\n"), s);
        // Con los datos de prueba se elige igual, pero nada va al servidor.
        s = Partida.correr("/ohmarsenal prueba", "tics 10", "tecla 1", "tecla ENTER", "ver", "enviados", "salir");
        // The demo panel still marks the chosen look, here Pico Omega with aspect original.
        assertTrue(s.contains("pantalla: PantallaArsenal") && s.contains("✔ Pico Omega: Original con"), s);
        assertFalse(s.contains("> belrebex:arsenal"), s);
    }

    @Test
    void arsenalNoMandaLoPuestoNiLoBloqueadoNiAntesDeLaRespuesta() {
        // Setup call whose output is thrown away, so the next call counts only what the keys send.
        Partida.correr("entrar", ARSENAL, "server belrebex:arsenal abrir", "tics 10", "enviados");
        // Lo puesto, lo bloqueado (3 = obsidiana) y un segundo Enter antes de 1,5 s no mandan nada.
        String s = Partida.correr("tecla ENTER", "tecla 3", "tecla ENTER", "tecla 2", "tecla ENTER", "tecla ENTER", "enviados");
        assertEquals(1, veces(s, "> belrebex:arsenal"), s);
        // Key 2 changes only the aspect to aurora, so the effect stays original in the line sent.
        assertTrue(s.contains("> belrebex:arsenal poner pico-omega aurora original\n"), s);
        // La respuesta, aun mala, libera el boton.
        s = Partida.correr("server belrebex:arsenal resultado mal\\nNo", "tecla ENTER", "enviados", "salir");
        // Once the reply has freed the button, Enter sends the same choice again with no wait.
        assertTrue(s.contains("> belrebex:arsenal poner pico-omega aurora original\n"), s);
    }

    @Test
    void arsenalSiElObjetoElegidoYaNoVieneMiraLoPuestoDelQueQueda() {
        // Key 2 picks aurora on pico-omega before new data replaces the item list.
        Partida.correr("entrar", ARSENAL, "server belrebex:arsenal abrir", "tics 10", "tecla 2", "enviados");
        // The new data lists pico-nucleo instead, so the pending choice is dropped: the panel
        // shows the equipped look, ORIGINAL, and Enter sends nothing.
        String s = Partida.correr(ARSENAL.replace("pico-omega", "pico-nucleo"), "ver", "tecla ENTER", "enviados", "salir");
        assertTrue(s.contains("LO QUE LLEVAS · ORIGINAL") && !s.contains("> belrebex:arsenal"), s);
    }

    @Test
    void arsenalEnElJuegoModelosBotasAlasYParticulas() {
        String s = Partida.correr("entrar", "objeto mainhand minecraft:diamond_pickaxe objeto=pico-omega aspecto=aurora", "ver",
                "objeto mainhand minecraft:netherite_pickaxe objeto=pico-nucleo aspecto=alma", "tics 10", "ver");
        // The model id joins the item id, hyphens turned to underscores, with the aspect:
        // pico-omega and aurora give pico_omega_aurora.
        assertTrue(s.contains("mundo: en MAINHAND: Modelo[id=belrebex:item/arsenal/pico_omega_aurora]"), s);
        assertTrue(s.contains("mundo: particulas BELREBEX_SUMA: "), s);
        // En tercera persona se dibuja el jugador: botas animadas y alas.
        s = Partida.correr("tecla F5", "objeto feet minecraft:diamond_boots objeto=botas-viento aspecto=tormenta",
                "objeto chest minecraft:elytra objeto=elitros-ohm aspecto=ceniza", "ver", "tecla F5", "tecla F5", "salir");
        // The boots texture ends in an animation frame from 0 to 7, so the regex accepts any of
        // them.
        assertTrue(Pattern.compile("armadura FEET textura belrebex:textures/arsenal/botas_tormenta_[0-7]\\.png\n").matcher(s).find(), s);
        // F5 is pressed three times in all, going round the three camera views back to first
        // person for the tests that follow.
        assertTrue(s.contains("mundo: dibujo entityCutoutNoCull belrebex:textures/arsenal/alas_ceniza.png"), s);
    }

    @Test
    void cadaModeloDelArsenalTieneSuTextura() {
        // Reads only the startup text, where the host would report any model whose textures could
        // not be found.
        assertFalse(Partida.arranque().contains("Missing textures in model"), Partida.arranque());
    }

    @Test
    void alPicarYGolpearLosObjetosSueltanSusChispasYSuTajo() {
        String pase = "objeto mainhand minecraft:diamond_pickaxe objeto=pico-eterno efecto=chispas-ohm";
        String s = Partida.correr("entrar", pase, "tics 2", "ver");
        // Merely holding the tagged pickaxe for two tics draws no particles.
        assertFalse(s.contains("particulas"), s);
        // Dos chispas en el tic par de picar y, al romperse el bloque, su estallido de diez.
        s = Partida.correr("minar stone", "minar stone", "tics 1", "ver");
        assertEquals(12, chispas(s), s);
        // Con otro bloque detras, la mira cae en el al romperse el primero: el estallido sale igual.
        assertEquals(10, chispas(Partida.correr("entrar", pase, "bloque 0 65 2 stone", "tics 2", "golpear", "minar stone",
                "tics 1", "ver")));
        String nucleo = "objeto mainhand minecraft:netherite_pickaxe objeto=pico-nucleo";
        // Baseline for pico-nucleo held idle; two mining steps must add exactly 4 to it.
        int sinPicar = chispas(Partida.correr("entrar", nucleo, "tics 2", "ver"));
        assertEquals(sinPicar + 4, chispas(Partida.correr("entrar", nucleo, "minar stone", "minar stone", "ver")));
        s = Partida.correr("entrar", "objeto mainhand minecraft:netherite_sword objeto=espada-sanguina aspecto=rubi",
                "tics 2", "ver", "golpear", "ver");
        // The ver before the hit printed no particle line, so all 23 come from the hit, and
        // endsWith places them in the last ver, just before the held-item line.
        assertTrue(s.endsWith("mundo: particulas BELREBEX_SUMA: 23\nmundo: en MAINHAND: "
                + "Modelo[id=belrebex:item/arsenal/espada_sanguina_rubi]\n"), s);
        assertEquals(1, veces(s, "particulas"), s);
    }

    @Test
    void lasBotasDejanRastroAlCorrerYOndaAlCaerYLasAlasSeAbrenAlPlanear() {
        // Standing still with the boots on draws nothing.
        String s = Partida.correr("entrar", "objeto feet minecraft:diamond_boots objeto=botas-viento", "tics 4", "ver");
        assertFalse(s.contains("particulas"), s);
        // A move of 0.3 on x followed by four tics leaves a trail of 10.
        assertEquals(10, chispas(Partida.correr("mover 0.3 0 0", "tics 4", "ver")));
        // Un salto alto: aterriza 25 tics despues, cayendo mas rapido que 0.55 por tic.
        assertEquals(24, chispas(Partida.correr("mover 0 1 0", "tics 26", "ver")));
        s = Partida.correr("entrar", "tecla F5", "objeto chest minecraft:elytra objeto=elitros-ohm aspecto=ceniza",
                "tics 20", "ver");
        // In third person after 20 tics on the ground, the wing piece interior_izq is still at its
        // closed position.
        assertTrue(s.contains("mundo: pieza interior_izq 0.25 -0.45 -0.70\n"), s);
        s = Partida.correr("planear", "tics 20", "ver", "planear", "tecla F5", "tecla F5");
        // Gliding moves the same piece to 0.59 -0.42 -0.13 and adds more than 40 particles.
        assertTrue(s.contains("mundo: pieza interior_izq 0.59 -0.42 -0.13\n"), s);
        assertTrue(chispas(s) > 40, s);
    }

    @Test
    void elAmuletoTiraDeLosObjetosCercanos() {
        String amuleto = "objeto offhand minecraft:nether_star objeto=amuleto-iman";
        // Baseline with the amulet in the off hand and no item nearby.
        int solo = chispas(Partida.correr("entrar", amuleto, "tics 11", "ver"));
        // Cada cinco tics, una chispa del objeto hacia el jugador, que vive nueve.
        assertEquals(solo + 2, chispas(Partida.correr("entrar", amuleto, "entidad item 2 64 0", "tics 10", "ver")));
        // An item at x 9 adds nothing, so it lies outside the pull, while one at x 2 adds two.
        assertEquals(solo, chispas(Partida.correr("entrar", amuleto, "entidad item 9 64 0", "tics 10", "ver")));
    }

    @Test
    void arsenalSinMarcaValidaQuedaLoDeSiempre() {
        String s = Partida.correr("entrar", "objeto mainhand minecraft:diamond_pickaxe objeto=pico-omega aspecto=nada", "ver");
        // An unknown aspect falls back to the same item's model with aspect original.
        assertTrue(s.contains("en MAINHAND: Modelo[id=belrebex:item/arsenal/pico_omega_original]"), s);
        // Sin marca, o con la de un objeto de otro material: el modelo, la armadura y nada mas.
        s = Partida.correr("tecla F5", "objeto mainhand minecraft:diamond_pickaxe", "objeto offhand minecraft:netherite_sword "
                + "objeto=pico-omega", "objeto feet minecraft:diamond_boots", "objeto chest minecraft:elytra", "tics 45", "ver",
                "tecla F5", "tecla F5", "salir");
        // Untagged items, and a sword tagged with a pickaxe id, keep their vanilla models and
        // armour, with no wings or particles over 45 tics.
        assertTrue(s.contains("en MAINHAND: Modelo[id=minecraft:diamond_pickaxe]"), s);
        assertTrue(s.contains("en OFFHAND: Modelo[id=minecraft:netherite_sword]"), s);
        assertTrue(s.contains("armadura FEET textura minecraft:"), s);
        assertFalse(s.contains("alas_") || s.contains("particulas"), s);
    }

    @Test
    void jefesCaminoFichaEInvocar() {
        // CAMINO is cut at character 30, in the middle of the JSON, and sent as parts 1/2 and 2/2;
        // the screen still shows Bosque, so the parts were joined in order.
        String s = Partida.correr("entrar", "server belrebex:jefes camino 1/2\\n" + CAMINO.substring(0, 30),
                "server belrebex:jefes camino 2/2\\n" + CAMINO.substring(30), "server belrebex:jefes abrir camino", "tics 12", "ver",
                FICHA, "server belrebex:jefes abrir j1 altar", "tics 12", "ver", "clic 560 320", "enviados",
                "server belrebex:jefes cerrar", "ver");
        assertTrue(s.contains("pantalla: PantallaCamino") && s.contains(" Bosque\n"), s);
        // The altar sheet's invoke button reads Fácil by default, and clicking it sends invocar j1
        // 0.
        assertTrue(s.contains("pantalla: PantallaJefe") && s.contains(" ☠ Invocar en Fácil\n"), s);
        assertTrue(s.contains("> belrebex:jefes invocar j1 0\n"), s);
        // The last screen line must come from the ver after cerrar, which leaves no screen open.
        assertTrue(s.substring(s.lastIndexOf("pantalla:")).startsWith("pantalla: ninguna"), s);
        s = Partida.correr("/ohmjefes prueba", "tics 12", "ver", "/ohmjefes prueba R1", "tics 12", "ver", "salir");
        // The demo path opens both with no argument and with R1.
        assertTrue(s.contains("pantalla: PantallaCamino") && s.contains(" REY HUESO\n"), s);
    }

    @Test
    void jefesLaFichaSePideCadaDosSegundosYExtremaPideDosClics() {
        // With the altar open and no sheet yet, the client asks for j1: once in the first 30 tics
        // and once more in the next 10, which matches 2 s at the usual 20 tics per second.
        String s = Partida.correr("entrar", "server belrebex:jefes camino 1/1\\n" + CAMINO, "server belrebex:jefes abrir j1 altar",
                "tics 30", "enviados");
        assertEquals(1, veces(s, "> belrebex:jefes ficha j1\n"), s);
        assertEquals(1, veces(Partida.correr("tics 10", "enviados"), "> belrebex:jefes ficha j1\n"));
        // Once the sheet arrives no more requests go out; after key 4, the first click only asks
        // for confirmation and the second sends invocar j1 3.
        s = Partida.correr(FICHA, "tics 45", "tecla 4", "clic 560 320", "enviados", "ver", "clic 560 320", "enviados", "salir");
        assertFalse(s.contains("ficha j1"), s);
        assertEquals(1, veces(s, "> belrebex:jefes invocar j1 3\n"), s);
        assertTrue(s.indexOf("¿Seguro? Clic otra vez") < s.indexOf("> belrebex:jefes invocar"), s);
    }

    @Test
    void kitsReclamarYArma() {
        // Key 1 claims pionero, the ok reply naming pionero shows its text, and the button at 484
        // 320 asks for the weapon with kits arma.
        String s = Partida.correr("entrar", KITS, "server belrebex:kits abrir", "tics 12", "ver", "tecla 1", "enviados",
                "server belrebex:kits resultado ok pionero\\nYa es tuyo", "ver", "clic 484 320", "enviados");
        assertTrue(s.contains("pantalla: PantallaKits") && s.contains(" Reclamar mi arma\n"), s);
        assertTrue(s.contains("> belrebex:kits reclamar pionero\n") && s.contains(" Ya es tuyo\n"), s);
        assertTrue(s.contains("> belrebex:kits arma\n"), s);
        s = Partida.correr("/ohmkits prueba", "tics 12", "ver", "salir");
        // The demo kits screen opens on built-in data that includes Kit Guardián.
        assertTrue(s.contains("pantalla: PantallaKits") && s.contains(" Kit Guardián\n"), s);
    }

    @Test
    void kitsUnPedidoALaVezYElResultadoSinClaveSeIgnora() {
        // Setup call whose output is thrown away.
        Partida.correr("entrar", KITS, "server belrebex:kits abrir", "tics 12", "enviados");
        // Key 1 sends the claim; the weapon click while it is pending sends nothing; a reply with
        // no kit id is ignored, so its text never shows and key 1 still sends nothing.
        String s = Partida.correr("tecla 1", "clic 484 320", "enviados", "server belrebex:kits resultado ok\\nNada", "ver",
                "tecla 1", "enviados", "salir");
        assertEquals(1, veces(s, "> belrebex:kits"), s);
        assertFalse(s.contains(" Nada\n"), s);
    }

    @Test
    void cofresVerAbrirYGirarAlPremio() {
        // The ver reply shows 2 rare keys and the click asks to open the rare chest; the open
        // reply carries the prize at index 1 and a giro of 3000, and after 70 tics the result
        // shows LEGENDARIO and the Ponérmelo button for an aspect prize.
        String s = Partida.correr("entrar", "server belrebex:cofres ver\\n" + json(COFRE + "}"), "tics 12", "ver", "clic 250 290",
                "enviados", "server belrebex:cofres abrir\\n" + json(COFRE + ",'llaves':1,'gano':{'i':1,'t':'Aspecto Sakura',"
                        + "'pct':1,'tipo':'aspecto'},'giro':3000}"), "tics 70", "ver");
        assertTrue(s.contains("pantalla: PantallaCofre") && s.contains(" 2 llaves raras\n"), s);
        assertTrue(s.contains("> belrebex:cofres abrir rara\n"), s);
        assertTrue(s.contains(" ✦ LEGENDARIO ✦\n") && s.contains(" Ponérmelo\n"), s);
        s = Partida.correr("/ohmcofre prueba", "tics 12", "ver", "/ohmcofre mirar", "tics 12", "ver", "salir");
        // The prueba and mirar demos both open, one with the opening text, the other showing 2
        // rare keys.
        assertTrue(s.contains(" Abriendo el Relicario de Ohm") && s.contains(" Tienes 2 llaves raras."), s);
    }

    @Test
    void cofresMalAvisaYLiberaElBotonOVaAlChat() {
        Partida.correr("entrar", "server belrebex:cofres ver\\n" + json(COFRE + "}"), "tics 12", "enviados");
        // A second click while the first request is pending sends nothing; mal shows its text and
        // frees the button, so the third click sends again, 2 in all.
        String s = Partida.correr("clic 250 290", "clic 250 290", "server belrebex:cofres mal\\nSin llaves", "ver",
                "clic 250 290", "enviados");
        assertEquals(2, veces(s, "> belrebex:cofres abrir rara\n"), s);
        assertTrue(s.contains(" Sin llaves\n"), s);
        // After a fresh join no chest screen is open, so the mal text goes to chat with its §7
        // prefix kept.
        s = Partida.correr("salir", "entrar", "server belrebex:cofres mal\\nSin cofre", "salir");
        assertTrue(s.contains("[chat] §7Sin cofre\n"), s);
    }
}
