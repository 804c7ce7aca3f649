/*
 * Exercises pets, mounts, the stable screen and avatar armor stands, which the host prints as
 * "mundo: <model> en x y z" relative to the camera at the local player's eyes. The local player
 * stands at 0 64 0, so a model on its floor prints y -1.62, and world x and z read directly. Later
 * correr calls without "entrar" rely on the world left by the earlier call in the same test.
 * Server payloads name a player by UUID and a pet or mount by id, on lines starting with "m" (set)
 * or "x" (remove).
 */
package com.belrebex.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anfitrion.Partida;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Mascotas, monturas, el establo y los avatares, por el anfitrion. */
class MascotasMonturasTest {

    private static final String OTRO = "123e4567-e89b-12d3-a456-426614174000";
    /**
     * Adds the remote player "Otro" at 2 64 2, level with the local player, so its draws sit near
     * x 2, z 2.
     */
    private static final String LLEGA_OTRO = "jugador Otro " + OTRO + " 2 64 2";
    /**
     * Prefixes of the draw lines for the fox pet and the deer mount, used to find them in the
     * trace.
     */
    private static final String ZORRO = "geo belrebex:geo/mascota/zorro.geo.json textura belrebex:textures/mascota/zorro.png";
    private static final String CIERVO = "geo belrebex:geo/montura/ciervo.geo.json textura belrebex:textures/montura/ciervo.png";
    /**
     * Stable data with two owned mounts, the deer chosen for land, and the beetle on the premium
     * track at level 10.
     */
    private static final String ESTABLO = "server belrebex:monturas establo\\n{\"monturas\":["
            + "{\"id\":\"montura-ciervo\",\"nivel\":3,\"pista\":\"gratis\",\"tuya\":true},"
            + "{\"id\":\"montura-escarabajo\",\"nivel\":10,\"pista\":\"premium\",\"tuya\":true}],"
            + "\"elegidas\":{\"tierra\":\"montura-ciervo\"},\"abiertas\":[\"tierra\"],\"velocidad\":1.4,\"aguante\":60,"
            + "\"riendas\":false,\"silbido\":false,\"nivel\":12,\"premium\":false}";

    /** Lo dibujado queda a menos de un bloque y medio de (x, z) respecto de la camara. */
    private static void cerca(String s, String que, double x, double z) {
        // Captures the first and third numbers after "en", x and z, and skips the height. For
        // example, a draw "en 2.40 -1.62 1.10" checked against (2, 2) gives hypot(0.4, -0.9) =
        // 0.98, which is under 1.5 and passes.
        Matcher m = Pattern.compile(Pattern.quote(que) + " en (\\S+) \\S+ (\\S+)").matcher(s);
        assertTrue(m.find(), s);
        assertTrue(Math.hypot(Double.parseDouble(m.group(1)) - x, Double.parseDouble(m.group(2)) - z) < 1.5, s);
    }

    @Test
    void laMascotaQueMandaElServerSigueASuDuenoYSeVa() {
        // After 20 ticks the fox must be near Otro at (2, 2).
        String s = Partida.correr("entrar", LLEGA_OTRO,
                "server belrebex:mascotas todo\\nm " + OTRO + " mascota-zorro", "tics 20", "ver");
        cerca(s, ZORRO, 2, 2);
        // An "x" line with the owner's UUID alone removes the pet.
        assertFalse(Partida.correr("server belrebex:mascotas x " + OTRO, "ver").contains(ZORRO));
        // Una mascota desconocida le quita la que tenia.
        s = Partida.correr("server belrebex:mascotas m " + OTRO + " mascota-zorro\\nm " + OTRO + " mascota-nada",
                "tics 5", "ver");
        assertFalse(s.contains("geo belrebex:geo/mascota/"), s);
    }

    @Test
    void lasParticulasDeLaMascotaSeVen() {
        // El puf de llegada, y la luz de la luciernaga a los 10 tics.
        String s = Partida.correr("entrar", "/ohmmascota probar luciernaga", "ver", "tics 10", "ver", "/ohmmascota quitar");
        // Six cloud particles come from the arrival puff, and one dust particle appears after the
        // ten ticks.
        assertTrue(s.contains("mundo: particulas minecraft:cloud: 6\n"), s);
        assertTrue(s.contains("mundo: particulas minecraft:dust: 1\n"), s);
    }

    @Test
    void laMascotaQueCaminaPisaElSueloALaAlturaDelDueno() {
        String s = Partida.correr("entrar", "/ohmmascota probar zorro", "tics 50", "ver", "/ohmmascota quitar");
        // After 50 ticks the fox settles at -0.90, -1.00, on the owner's floor height of -1.62.
        assertTrue(s.contains("mundo: " + ZORRO + " en -0.90 -1.62 -1.00\n"), s);
    }

    @Test
    void losComandosDeMascotaPruebanQuitanMuestranLaVitrinaYLaRegion() {
        String s = Partida.correr("entrar", "/ohmmascota probar zorro", "/ohmmascota estado", "tics 5", "ver");
        assertTrue(s.contains("[chat] Probando zorro (solo en tu pantalla).\n"), s);
        // The status line counts pets sent by the server, their messages, the pets drawn, and the
        // one on trial.
        assertTrue(s.contains("[chat] mascotas del server: 0 (0 mensajes), dibujadas: 1, probando zorro\n"), s);
        cerca(s, ZORRO, 0, 0);
        // The first "vitrina pre" lines up the five preseason pets, and the second one saves them.
        // "region 5" forces a colour set, and "region 0" returns to the current region.
        s = Partida.correr("/ohmmascota quitar", "/ohmmascota vitrina pre", "ver", "/ohmmascota vitrina pre",
                "/ohmmascota region 5", "/ohmmascota region 0");
        assertTrue(s.contains("[chat] Listo.\n[chat] Las cinco de la pretemporada, en fila.\n"), s);
        for (String p : new String[] {"slime", "luciernaga", "espectro", "dragon", "estrella"})
            assertTrue(s.contains("geo belrebex:geo/mascota/" + p + ".geo.json"), p);
        assertFalse(s.contains(ZORRO), s);
        assertTrue(s.contains("[chat] Vitrina guardada.\n[chat] El centinela, con los colores de la region 5.\n"
                + "[chat] El centinela vuelve a tomar los colores de donde estas.\n"), s);
    }

    @Test
    void elCentinelaTomaLosColoresDeLaRegionForzada() {
        // The sentinel's root bone colour is read once after 60 ticks with region 17 forced and
        // again with region 5 forced. The two must differ.
        String s = Partida.correr("entrar", "/ohmmascota probar centinela", "/ohmmascota region 17", "tics 60", "ver",
                "/ohmmascota region 5", "tics 60", "ver", "/ohmmascota region 0", "/ohmmascota quitar", "salir");
        Matcher m = Pattern.compile("mundo: hueso raiz color (.+)\n").matcher(s);
        assertTrue(m.find(), s);
        String antes = m.group(1);
        assertTrue(m.find(), s);
        assertNotEquals(antes, m.group(1), s);
    }

    @Test
    void unaMascotaOMonturaDesconocidaSeRechaza() {
        // Both unknown names are refused. Status then reports nothing drawn and 8 known mounts.
        String s = Partida.correr("entrar", "/ohmmascota probar nada", "/ohmmontura probar nada",
                "/ohmmascota estado", "/ohmmontura estado", "ver");
        assertTrue(s.contains("[chat] No hay una mascota con ese nombre.\n[chat] No hay una montura con ese nombre.\n"
                + "[chat] mascotas del server: 0 (0 mensajes), dibujadas: 0\n"
                + "[chat] montados segun el server: 0 (0 mensajes), dibujadas: 0, monturas conocidas: 8\n"), s);
        assertFalse(s.contains("mundo: geo"), s);
    }

    @Test
    void laMonturaVaBajoSuJineteQueSubeHastaElAsientoYLaBarraDeAguanteSigueALaDeObjetos() {
        // The deer is drawn on Otro's floor at -1.62. Otro is raised to -1.62 + 0.625 = -0.995 and
        // drawn seated.
        String s = Partida.correr("entrar", LLEGA_OTRO,
                "server belrebex:monturas todo\\nm " + OTRO + " montura-ciervo", "tics 20", "ver");
        assertTrue(s.contains("mundo: " + CIERVO + " en 2.00 -1.62 2.00\n"), s);
        // El asiento del ciervo esta a 20 px (1.25 bloques): el jinete sube 1.25 - 0.625.
        assertTrue(s.contains("textura minecraft:textures/entity/player/wide/steve.png en 2.0 -0.995 2.0 brazo 0.00 0.00 0.00 sentado\n"), s);
        // The frame spans 204 to 288, and the fill spans 205 to 232: 27 of the 82 pixels inside
        // the frame, close to the 23.5 / 72 of stamina.
        s = Partida.correr("server belrebex:monturas yo\\n{\"id\":\"montura-grulla\",\"clase\":\"vuelo\","
                + "\"aguante\":23.5,\"max\":72.0,\"volar\":true}", "ver");
        assertTrue(s.contains("hud: relleno 204,209 a 288,215 #c0000000\nhud: relleno 205,210 a 232,214 #ffe3ac44\n"), s);
    }

    @Test
    void unaMonturaDesconocidaOUnaXLaQuitanYLaBarraSeVaConElAguanteLlenoOSinId() {
        // The unknown id "nada" removes the deer. So does "ciervo" without its prefix, and so does
        // the "x" line. Stamina at its maximum (9 of 9), or a message without an id, must leave no
        // bar.
        String s = Partida.correr("entrar", LLEGA_OTRO,
                "server belrebex:monturas todo\\nm " + OTRO + " montura-ciervo\\nm " + OTRO + " nada", "ver",
                "server belrebex:monturas m " + OTRO + " ciervo\\nx " + OTRO, "ver",
                "server belrebex:monturas yo\\n{\"id\":\"montura-ciervo\",\"clase\":\"tierra\",\"aguante\":9,\"max\":9}",
                "ver", "server belrebex:monturas yo\\n{\"aguante\":1,\"max\":9}", "ver");
        assertFalse(s.contains("geo belrebex:geo/montura/"), s);
        assertFalse(s.contains("hud: relleno"), s);
    }

    @Test
    void laTeclaGMontaSoloSiElServerTieneMonturas() {
        // Without mount data, G only shows the action bar notice and nothing is sent.
        String s = Partida.correr("entrar", "tecla G", "enviados");
        assertTrue(s.contains("[barra] §7Este server no tiene monturas.\n"), s);
        assertFalse(s.contains("montar"), s);
        // "entrar" comes after the first G, so the last G must show the notice again.
        s = Partida.correr("server belrebex:monturas todo", "tecla G", "enviados", "entrar", "tecla G");
        assertTrue(s.contains("> belrebex:monturas montar\n"), s);
        // Al volver a entrar se olvida que el server tenia monturas.
        assertTrue(s.endsWith("[barra] §7Este server no tiene monturas.\n"), s);
    }

    @Test
    void elEstabloDelServerEligeLaMonturaYMuestraLaRespuesta() {
        // 12 ticks let the stable screen open. The click at 200,110 selects the beetle, whose
        // model and "Elegirla" button are then shown.
        String s = Partida.correr("entrar", ESTABLO, "server belrebex:monturas abrir", "tics 12", "clic 200 110", "ver");
        assertTrue(s.contains("pantalla: PantallaEstablo\n"), s);
        assertTrue(s.contains("mundo: geo belrebex:geo/montura/escarabajo.geo.json"), s);
        assertTrue(s.contains(" Elegirla\n"), s);
        // Clicking "Elegirla" sends the beetle's id. The server's result text is then shown on the
        // screen.
        s = Partida.correr("clic 540 252", "enviados",
                "server belrebex:monturas resultado ok\\nAhora usas Escarabajo Dorado.", "ver", "tecla ESCAPE");
        assertTrue(s.contains("> belrebex:monturas elegir montura-escarabajo\n"), s);
        assertTrue(s.contains(" Ahora usas Escarabajo Dorado.\n"), s);
    }

    @Test
    void elEstabloNoAbreSinDatosYNoRepiteElPedidoHastaLaRespuesta() {
        // With no stable data, "abrir" leaves no screen open.
        String s = Partida.correr("entrar", "server belrebex:monturas abrir", "ver");
        assertTrue(s.contains("pantalla: ninguna\n"), s);
        // DOWN selects the beetle. Two ENTERs before any answer send one request. After the "mal"
        // result, ENTER sends again, so the trace holds exactly two requests.
        s = Partida.correr(ESTABLO, "server belrebex:monturas abrir", "tics 12", "tecla DOWN", "enviados",
                "tecla ENTER", "tecla ENTER", "enviados", "server belrebex:monturas resultado mal\\nNo se pudo.",
                "tecla ENTER", "enviados", "ver", "tecla ESCAPE");
        // With limit -1, split keeps the trailing empty part, so the number of parts minus one is
        // the number of occurrences.
        assertEquals(2, s.split("> belrebex:monturas elegir montura-escarabajo\n", -1).length - 1, s);
        assertTrue(s.contains(" No se pudo.\n"), s);
    }

    @Test
    void elEstabloDePruebaCambiaDeClaseYDeFilaConClicsYTeclasYEligeSinServer() {
        // The test stable needs no server data. The click at 100,110 switches to the swimming
        // class. Key 4 switches to the sea-floor class, and LEFT changes the row.
        String s = Partida.correr("entrar", "/ohmestablo prueba todo", "tics 12", "clic 100 110", "ver");
        assertTrue(s.contains("pantalla: PantallaEstablo\n") && s.contains(" NADO\n") && s.contains(" Koi de Jade\n"), s);
        s = Partida.correr("tecla 4", "tecla LEFT", "ver");
        assertTrue(s.contains(" FONDO DEL MAR\n") && s.contains(" Nautilo de Ohm\n"), s);
        // Key 1 returns to land, UP picks the deer, and ENTER chooses it locally: the confirmation
        // is shown but no "elegir" is sent.
        s = Partida.correr("tecla 1", "tecla UP", "tecla ENTER", "enviados", "ver", "tecla ESCAPE");
        assertTrue(s.contains(" Elegiste Ciervo de Liria para tierra"), s);
        assertFalse(s.contains("elegir"), s);
    }

    @Test
    void losComandosDeMonturaMontanDicenElEstadoYQuitan() {
        String s = Partida.correr("entrar", "/ohmmontura probar ciervo", "/ohmmontura estado", "ver");
        assertTrue(s.contains("[chat] Montado en Ciervo de Liria (solo en tu pantalla).\n[chat] montados segun el "
                + "server: 0 (0 mensajes), dibujadas: 1, monturas conocidas: 8, probando ciervo\n"), s);
        // En primera persona la camara sube con el jinete: el ciervo queda 0.625 mas abajo.
        assertTrue(s.contains("mundo: " + CIERVO + " en 0.00 -2.24 0.00\n"), s);
        s = Partida.correr("/ohmmontura quitar", "/ohmmontura estado", "ver");
        assertTrue(s.contains("[chat] Listo.\n[chat] montados segun el server: 0 (0 mensajes), dibujadas: 0, "
                + "monturas conocidas: 8\n"), s);
        assertFalse(s.contains(CIERVO), s);
    }

    @Test
    void conUnaMonturaDeNadoElTicDeLasMonturasCorre() {
        String s = Partida.correr("entrar", "/ohmmontura probar tortuga", LLEGA_OTRO,
                "server belrebex:monturas m " + OTRO + " tortuga", "tics 20", "ver", "/ohmmontura quitar");
        // split with limit -1 gives occurrences plus one, so 3 means the turtle geo appears
        // exactly twice in the trace.
        assertEquals(3, s.split("geo belrebex:geo/montura/tortuga.geo.json", -1).length, s);
    }

    @Test
    void unSoporteDeAvatarSeDibujaComoJugadorConSuPielYSinNombre() {
        // A stand named "belrebex:avatar:<mode>" is drawn as a player with that mode's skin and no
        // name tag. An unknown mode stays a stand and keeps its name.
        String s = Partida.correr("entrar", "entidad armor_stand belrebex:avatar:survival 3 64 3",
                "entidad armor_stand belrebex:avatar:nada 5 64 5", "tics 5", "ver");
        assertTrue(s.contains("mundo: entidad minecraft:player textura belrebex:textures/avatar/survival.png en 3.0 "), s);
        assertFalse(s.contains("nombre belrebex:avatar:survival"), s);
        // Un modo que no existe queda como soporte, con su nombre.
        assertEquals(1, s.split("entidad minecraft:armor_stand", -1).length - 1, s);
        assertTrue(s.contains("mundo: nombre belrebex:avatar:nada\n"), s);
    }

    @Test
    void elAvatarCercanoSaludaUnRatoYElJineteAlzadoVaSentado() {
        // The arena stand, 3 blocks away, must be waving (arm -2.75). The survival stand, 7 blocks
        // away, must not.
        String s = Partida.correr("entrar", "entidad armor_stand belrebex:avatar:arena 3 64 0",
                "entidad armor_stand belrebex:avatar:survival 7 64 0", "tics 10", "ver");
        assertTrue(s.contains("avatar/arena.png en 3.0 -1.62 0.0 brazo -2.75 "), s);
        assertTrue(s.contains("avatar/survival.png en 7.0 -1.62 0.0 brazo 0.00 0.00 0.00\n"), s);
        // After 40 more ticks the wave has ended. Mounting raises the camera 0.625, so the arena
        // stand prints at -1.62 - 0.625 = -2.245. In third person (F5) the seated local player
        // prints at -1.62. Two more F5 presses cycle back to first person.
        s = Partida.correr("tics 40", "/ohmmontura probar ciervo", "tecla F5", "ver", "tecla F5", "tecla F5",
                "/ohmmontura quitar");
        assertTrue(s.contains("avatar/arena.png en 3.0 -2.245 0.0 brazo 0.00 0.00 0.00\n"), s);
        assertTrue(s.contains("steve.png en 0.0 -1.62 0.0 brazo 0.00 0.00 0.00 sentado\n"), s);
    }

    @Test
    void laMonturaDeNadoSostieneAlJineteEnLaSuperficieDelAgua() {
        // Una poza de nueve bloques de hondo, con la superficie en 64.89, y un soporte en el suelo de al lado.
        Partida.correr("entrar", "entidad armor_stand marca 3 64 0", "/ohmmontura probar tortuga");
        // Water fills 0,56,0 up to 0,64,0 after the turtle is on trial, and the stand beside it
        // rests on the ground at 64.
        for (int y = 56; y <= 64; y++) Partida.correr("bloque 0 " + y + " 0 minecraft:water");
        String s = Partida.correr("tics 100", "ver", "/ohmmontura quitar");
        Matcher soporte = Pattern.compile("armor_stand.png en \\S+ (\\S+) ").matcher(s);
        Matcher tortuga = Pattern.compile("tortuga.png en \\S+ (\\S+) ").matcher(s);
        assertTrue(soporte.find() && tortuga.find(), s);
        // Flota 0.1 bajo la superficie; hundido, solo veria el agua de cuatro bloques sobre sus pies.
        assertEquals(0.79, Double.parseDouble(tortuga.group(1)) - Double.parseDouble(soporte.group(1)), 0.02, s);
    }

    @Test
    void alRecargarLosRecursosSeVuelvenALeerLasMonturas() throws Exception {
        // Un paquete de recursos mas, en la carpeta de las clases de prueba, que ya esta en el classpath.
        Path raiz = Path.of(MascotasMonturasTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The extra index reuses the deer's files under a new id, so while it exists 9 mounts are
        // known and the trial reports "probando ciervo".
        Path indice = raiz.resolve("assets/belrebex/monturas/indice.json");
        Files.createDirectories(indice.getParent());
        Files.writeString(indice, "{\"monturas\":[{\"archivo\":\"ciervo\",\"id\":\"montura-otra\",\"nombre\":\"Otra\"}]}");
        String s;
        try {
            s = Partida.correr("entrar", "recargar", "/ohmmontura probar otra", "/ohmmontura estado");
        } finally {
            // Deleted before the asserts run, so a failure cannot leave the index in place for
            // other tests. The second reload must then drop back to 8.
            Files.delete(indice);
        }
        assertTrue(s.contains("[chat] Montado en Otra (solo en tu pantalla).\n"), s);
        assertTrue(s.contains("monturas conocidas: 9, probando ciervo"), s);
        s = Partida.correr("recargar", "/ohmmontura estado");
        assertTrue(s.endsWith("monturas conocidas: 8\n"), s);
    }
}
