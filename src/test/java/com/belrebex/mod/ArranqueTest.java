/*
 * Checks what the host prints while the mod loads and what the client sends right after joining,
 * reading the output Partida captures for each call.
 */
package com.belrebex.mod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anfitrion.Partida;

import org.junit.jupiter.api.Test;

/** El arranque del mod en el anfitrion y el saludo al entrar. */
class ArranqueTest {

    /**
     * Channels expected to receive "hola 1" on join; menu is registered but left out, as the later
     * assertFalse requires.
     */
    private static final String[] SALUDADOS = {"mascotas", "mapa", "pase", "perfil", "tienda", "estilo", "arbol",
            "monturas", "logros", "vitrina", "arsenal", "jefes", "kits", "cofres"};

    @Test
    void alArrancarRegistraTeclasYComandos() {
        String s = Partida.arranque();
        // Key names with their default keys, in the exact order the host prints them at startup.
        assertTrue(s.contains("key.belrebex.mapa=J key.belrebex.menu=O key.belrebex.montar=G"), s);
        assertTrue(s.contains("/ohmmascota /ohmmapa /ohmpase /ohmtienda /ohmestilo /ohmarbol /ohmlogros /ohmvitrina"
                + " /ohmjefes /ohmkits /ohmcofre /ohmarsenal /ohmperfil /ohmmenu /ohmmontura /ohmestablo"), s);
    }

    @Test
    void alEntrarAnunciaLosCanalesSaludaYMandaLaVersion() {
        String s = Partida.correr("entrar", "enviados", "tics 45");
        // The register payload joins the sixteen channel names, ending with version, with NUL
        // separators that the host prints as the text \0.
        assertTrue(s.contains("> minecraft:register belrebex:mascotas\\0belrebex:mapa\\0belrebex:pase\\0belrebex:menu"
                + "\\0belrebex:perfil\\0belrebex:tienda\\0belrebex:estilo\\0belrebex:arbol\\0belrebex:monturas"
                + "\\0belrebex:logros\\0belrebex:vitrina\\0belrebex:arsenal\\0belrebex:jefes\\0belrebex:kits"
                + "\\0belrebex:cofres\\0belrebex:version\n"), s);
        for (String c : SALUDADOS) assertTrue(s.contains("> belrebex:" + c + " hola 1\n"), c);
        assertFalse(s.contains("belrebex:menu hola"), s);
        assertTrue(s.contains("> belrebex:version 1.0.0\n"), s);
        // Sin recorrido nombrado al lanzar, la partida sigue sola.
        assertFalse(s.contains("[servidor]") || s.contains("el juego se cerro"), s);
    }
}
