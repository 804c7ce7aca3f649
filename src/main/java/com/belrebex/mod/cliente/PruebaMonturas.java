/*
 * Drives a scripted client walkthrough of the mounts by exact tic number, with tick for a session
 * without a Belrebex server and servidor for one against it; both only act on the tic that matches
 * a case. Tic 40 in tick records the workshop centre in x0, y0 and z0, and every later ir call is
 * relative to it. ladoCuerpo is shared state reapplied on every tick, so a value set in one case
 * holds until a later case changes it. Most photos come 25 to 45 tics after the step that sets
 * them up, leaving time for the scene to settle.
 */
package com.belrebex.mod.cliente;

import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Recorrido automático de las monturas: fotos de cada una en tierra, agua y vuelo, el establo y
 * los mensajes del canal de monturas. {@link #tick} corre sin servidor Belrebex y {@link #servidor}
 * contra uno.
 */
final class PruebaMonturas {

    /**
     * No instances; everything here is static and driven by the tic passed in.
     */
    private PruebaMonturas() {}

    /** Establo de ejemplo que se inyecta por el canal de monturas. */
    private static final String ESTABLO = "{"
            + "\"monturas\":[{\"id\":\"montura-ciervo\",\"nivel\":3,\"pista\":\"gratis\",\"tuya\":true},{\"id\":\"montura-escarabajo\",\"nivel\":10,\"pista\":\"premium\",\"tuya\":false},{\"id\":\"montura-tortuga\",\"nivel\":30,\"pista\":\"gratis\",\"tuya\":false},{\"id\":\"montura-koi\",\"nivel\":35,\"pista\":\"premium\",\"tuya\":false},{\"id\":\"montura-caballito\",\"nivel\":60,\"pista\":\"gratis\",\"tuya\":false},{\"id\":\"montura-nautilo\",\"nivel\":65,\"pista\":\"premium\",\"tuya\":false},{\"id\":\"montura-grulla\",\"nivel\":100,\"pista\":\"gratis\",\"tuya\":false},{\"id\":\"montura-manta\",\"nivel\":95,\"pista\":\"premium\",\"tuya\":false}],"
            + "\"elegidas\":{\"tierra\":\"montura-ciervo\"},\"abiertas\":[\"tierra\",\"nado\"],\"montado\":null,"
            + "\"velocidad\":1.4,\"aguante\":60,\"riendas\":false,\"silbido\":false,\"nivel\":12,\"premium\":false"
            + "}";

    /** Centro del taller, tomado de la posición del jugador en el tic 40. */
    private static double x0;
    /**
     * y0 is floored with no 0.5 added, so it is the block's bottom height, while X and Z are
     * centred on the block.
     */
    private static double y0;
    private static double z0;

    /** Giro fijo del cuerpo respecto a la cabeza para las fotos; en NaN el cuerpo va libre. */
    private static float ladoCuerpo = Float.NaN;

    /** Monta localmente la montura de prueba con ese id. */
    private static void montar(String id) {
        // tick passes short names such as "ciervo"; tics 745 and 950 call probar with null
        // directly instead.
        Monturas.INSTANCIA.probar(TipoMontura.porId(id));
    }

    /** {@code tp @a} relativo al centro del taller en X y Z, con altura absoluta. */
    private static void ir(Minecraft mc, double dx, double y, double dz, float yaw, float pitch) {
        // Locale.ROOT keeps a dot as the decimal mark, so the command parses under any default
        // locale; with x0 = 10.5, dx = 29, y = 63, z0 = 0.5 and dz = 0 it gives "tp @a 39.50 63.00
        // 0.50 0.0 14.0".
        Prueba.consola(mc, String.format(Locale.ROOT, "tp @a %.2f %.2f %.2f %.1f %.1f",
                x0 + dx, y, z0 + dz, yaw, pitch));
    }

    /** Un {@code /fill} con coordenadas absolutas. */
    private static void fill(Minecraft mc, int ax, int ay, int az, int bx, int by, int bz, String bloque) {
        // Both corners are absolute, so callers add their own offsets from x0, y0 and z0.
        Prueba.consola(mc, String.format(Locale.ROOT, "fill %d %d %d %d %d %d %s", ax, ay, az, bx, by, bz, bloque));
    }

    /** Mantiene pisadas (o suelta) las teclas de avanzar y correr. */
    private static void teclas(Minecraft mc, boolean adelante, boolean correr) {
        // Both mappings get the same call; every phase that passes true (230, 335, 595, 695) is
        // followed by one passing false (265, 370, 645, 745).
        mc.f_91066_.f_92085_.m_7249_(adelante);
        mc.f_91066_.f_92091_.m_7249_(correr);
    }

    /** Manda una pulsación de tecla a la pantalla abierta, si hay una. */
    private static void tecla(Minecraft mc, int key) {
        // With no screen open the key is dropped, so the establo steps from 780 to 915 rely on the
        // screen opened at 750 and 870 still being open.
        if (mc.f_91080_ != null) mc.f_91080_.m_7933_(key, 0, 0);
    }

    /** Activa el vuelo del jugador si todavía no está volando. */
    private static void volar(LocalPlayer yo) {
        // The check avoids repeating the change on every tick, since tick calls this from tic 551
        // to 744.
        if (!yo.m_150110_().f_35935_) {
            yo.m_150110_().f_35935_ = true;
            yo.m_6885_();
        }
    }

    /**
     * Timeline against an Belrebex server. Each case fires only on its exact tic, and several steps
     * rely on the gap after the one before, such as the montar at 290 and the water log at 330.
     */
    static void servidor(Minecraft mc, int tic) {
        // yo is used without a null check in several cases, so this needs a player present on each
        // tic that reaches one of them.
        LocalPlayer yo = mc.f_91074_;
        Logger log = LogUtils.getLogger();

        // Desde el tic 112, un nodo de JINETE cada 8 tics.
        if (tic >= 112 && tic < 112 + JINETE.length * 8 && (tic - 112) % 8 == 0) {
            // JINETE has 21 entries, so sends fall on tics 112, 120, up to 272; at tic 120 the
            // index is (120 - 112) / 8 = 1, "jinete-f1-0".
            CanalArbol.enviar("aprender " + JINETE[(tic - 112) / 8]);
        }

        switch (tic) {
            case 40 -> {
                // Sets this flag false, whereas tick sets it true at the same tic.
                mc.f_91066_.f_92062_ = false;
                log.info("[belrebex prueba] version del mod: " + Canal.versionDelMod()
                        + ", canal de monturas: " + CanalMonturas.conServer());
            }
            // The three commands go out four tics apart, one per mount.
            case 60 -> yo.f_108617_.m_246623_("montura admin probar ciervo");
            case 64 -> yo.f_108617_.m_246623_("montura admin probar caballito");
            case 68 -> yo.f_108617_.m_246623_("montura admin probar grulla");
            case 80 -> yo.f_108617_.m_246623_("survival");
            case 100 -> yo.f_108617_.m_246623_("arbol admin puntos Dev 40");
            case 290 -> {
                // Runs after the last JINETE send at 272 and 40 tics before the water log at 330.
                CanalMonturas.enviar("montar");
            }
            case 330 -> {
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                yo.m_146926_(20f);
                log.info("[belrebex prueba] en el agua: " + Monturas.INSTANCIA.estado());
            }
            case 355 -> foto(mc, "srv-fondo");
            case 360 -> {
                // Leaves 50 tics before the land log at 410 and 65 before the photo at 425.
                yo.f_108617_.m_246623_("spreadplayers ~ ~ 0 300 false Dev");
            }
            case 410 -> log.info("[belrebex prueba] en tierra: " + Monturas.INSTANCIA.estado());
            case 425 -> foto(mc, "srv-tierra");
            case 428 -> {
                // Starts the flight sequence: 12 blocks up here, flight switched on at 434,
                // forward held from 440, photo at 485 and release at 490.
                yo.f_108617_.m_246623_("minecraft:tp Dev ~ ~12 ~");
            }
            case 434 -> {
                // Unlike volar, this sets the flag without checking it first.
                yo.m_150110_().f_35935_ = true;
                yo.m_6885_();
            }
            case 440 -> mc.f_91066_.f_92085_.m_7249_(true);
            case 480 -> {
                log.info("[belrebex prueba] volando: " + Monturas.INSTANCIA.estado());
            }
            case 485 -> foto(mc, "srv-vuelo");
            case 490 -> {
                // Releases the key held since 440 before the establo command.
                mc.f_91066_.f_92085_.m_7249_(false);
                yo.f_108617_.m_246623_("establo");
            }
            case 530 -> {
                // Logs the open screen's simple class name, or "ninguna" when none is open, so the
                // log shows whether establo opened anything before the photo.
                log.info("[belrebex prueba] pantalla: " + (mc.f_91080_ == null ? "ninguna" : mc.f_91080_.getClass().getSimpleName()));
                foto(mc, "srv-establo");
            }
            case 535 -> mc.m_91152_(null);
            // A second montar after the screen is dropped at 535; the log at 570 also reports
            // whether m_91403_ is still non-null.
            case 545 -> CanalMonturas.enviar("montar");
            case 570 -> {
                foto(mc, "srv-bajado");
                log.info("[belrebex prueba] " + Monturas.INSTANCIA.estado()
                        + ", sigo conectado: " + (mc.m_91403_() != null));
            }
            case 580 -> mc.m_91395_();
            default -> {}
        }
    }

    /** Guarda una captura con ese nombre. */
    private static void foto(Minecraft mc, String nombre) {
        // Only servidor uses this wrapper; tick calls Prueba.foto directly.
        Prueba.foto(mc, nombre);
    }

    /** Nodos del árbol de jinete que se aprenden en orden en {@link #servidor}. */
    private static final String[] JINETE = {
            "jinete-0",
            "jinete-f1-0", "jinete-f1-1", "jinete-f1-2", "jinete-1",
            "jinete-f2-0", "jinete-f2-1", "jinete-f2-2", "jinete-2",
            "jinete-f3-0", "jinete-f3-1", "jinete-f3-2", "jinete-3",
            "jinete-f4-0", "jinete-f4-1", "jinete-f4-2", "jinete-4",
            "jinete-f5-0", "jinete-f5-1", "jinete-f5-2", "jinete-5"
    };

    /**
     * Runs the offline timeline: setup at 40, land mounts on the ground and in the pond, water
     * mounts in the tank, fliers in the air, then the establo keys, injected channel messages and
     * the menu, ending at 1065.
     */
    static void tick(Minecraft mc, int tic) {
        LocalPlayer yo = mc.f_91074_;

        // Runs before the switch, so a value set in a case takes effect on the next tick; with yaw
        // 0 and ladoCuerpo 70 both fields become 70.
        if (!Float.isNaN(ladoCuerpo)) yo.f_20883_ = yo.f_20884_ = yo.m_146908_() + ladoCuerpo;

        // Las monturas voladoras y acuáticas se fotografían con el jugador en vuelo.
        if (tic > 550 && tic < 745) volar(yo);

        switch (tic) {
            case 40 -> {
                mc.f_91066_.f_92062_ = true;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                // Floor plus 0.5 centres on the block even for negatives: -12.3 floors to -13 and
                // gives -12.5.
                x0 = Math.floor(yo.m_20185_()) + 0.5;
                y0 = Math.floor(yo.m_20186_());
                z0 = Math.floor(yo.m_20189_()) + 0.5;
                // These commands go out before the fills, in the order listed.
                Prueba.consola(mc, "gamemode creative @a");
                Prueba.consola(mc, "gamerule doDaylightCycle false");
                Prueba.consola(mc, "gamerule doMobSpawning false");
                Prueba.consola(mc, "kill @e[type=!player]");
                Prueba.consola(mc, "time set 1000");
                Prueba.consola(mc, "weather clear");
                // Un estanque al este y una pecera de cristal con fondo de arena y algas al oeste.
                int x = (int) Math.floor(x0), y = (int) y0, z = (int) Math.floor(z0);
                // The pond spans x+18 to x+40 with water up to y-1, so dx 29 at y0 - 1.2 in the
                // tortuga and koi steps lands inside it.
                fill(mc, x + 18, y - 4, z - 9, x + 40, y - 1, z + 9, "water");
                // The order matters: glass first, then water one block in from the sides, which
                // leaves the glass as walls, then sand replacing the inner floor, then seagrass on
                // top of the sand, which replaces water at y-3.
                fill(mc, x - 42, y - 4, z - 10, x - 18, y + 7, z + 10, "glass");
                fill(mc, x - 41, y - 3, z - 9, x - 19, y + 7, z + 9, "water");
                fill(mc, x - 41, y - 4, z - 9, x - 19, y - 4, z + 9, "sand");
                fill(mc, x - 34, y - 3, z + 2, x - 26, y - 3, z + 6, "seagrass");
            }

            case 60 -> {
                // Must come after tic 40, since x0 and z0 are zero until then.
                ir(mc, 0, y0, 0, 0, 12);
                montar("ciervo");
                // forzarRegion is set to 10 here, 4 at 186, 9 at 206 and back to 10 at 230, each
                // followed by its own photo.
                Mascota.forzarRegion = 10;
                // Still shots use 70; steps with movement keys held reset it to NaN so the body
                // follows the movement.
                ladoCuerpo = 70f;
            }

            case 110 -> Prueba.foto(mc, "mont-ciervo");

            case 115 -> {
                ladoCuerpo = 35f;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            }

            case 150 -> Prueba.foto(mc, "mont-ciervo-frente");

            case 155 -> {
                // First person with the body free, 30 tics before the photo.
                mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                ladoCuerpo = Float.NaN;
                ir(mc, 0, y0, 0, 0, 8);
            }

            case 185 -> Prueba.foto(mc, "mont-ciervo-primera");

            case 186 -> {
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                ladoCuerpo = 70f;
                Mascota.forzarRegion = 4;
            }

            case 205 -> Prueba.foto(mc, "mont-ciervo-tarsis");

            case 206 -> Mascota.forzarRegion = 9;

            case 225 -> Prueba.foto(mc, "mont-ciervo-dunmar");

            case 230 -> {
                Mascota.forzarRegion = 10;
                ladoCuerpo = Float.NaN;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                // Starts 30 blocks north with forward and sprint held; the galope photo follows 32
                // tics later.
                ir(mc, 0, y0, -30, 0, 8);
                teclas(mc, true, true);
            }

            case 262 -> Prueba.foto(mc, "mont-ciervo-galope");

            case 265 -> {
                teclas(mc, false, false);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                ir(mc, 0, y0, 6, 0, 12);
                montar("escarabajo");
                ladoCuerpo = 70f;
            }

            case 290 -> Prueba.foto(mc, "mont-escarabajo");

            // Night for the photo at 330; tic 335 resets it to 1000.
            case 295 -> Prueba.consola(mc, "time set 18000");

            case 330 -> Prueba.foto(mc, "mont-escarabajo-noche");

            case 335 -> {
                Prueba.consola(mc, "time set 1000");
                ladoCuerpo = Float.NaN;
                ir(mc, 0, y0, 10, 0, 8);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                teclas(mc, true, true);
            }

            case 365 -> Prueba.foto(mc, "mont-escarabajo-corre");

            case 370 -> {
                teclas(mc, false, false);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                // dx 29 at y0 - 1.2 puts the mount in the pond dug at tic 40.
                ir(mc, 29, y0 - 1.2, 0, 0, 14);
                montar("tortuga");
                ladoCuerpo = 70f;
            }

            case 410 -> Prueba.foto(mc, "mont-tortuga");

            case 415 -> {
                // Re-teleports to the same spot so koi starts where tortuga did.
                ir(mc, 29, y0 - 1.2, 0, 0, 14);
                montar("koi");
            }

            case 455 -> Prueba.foto(mc, "mont-koi");

            case 460 -> {
                // Night vision for the tank shots; cleared at 550.
                Prueba.consola(mc, "effect give @a night_vision 600 0 true");
                // dx -30 at y0 - 3 is inside the water of the glass tank.
                ir(mc, -30, y0 - 3, -5, 0, 28);
                montar("caballito");
                ladoCuerpo = 70f;
            }

            case 500 -> Prueba.foto(mc, "mont-caballito");

            case 505 -> {
                ir(mc, -30, y0 - 3, -5, 0, 28);
                montar("nautilo");
            }

            case 545 -> Prueba.foto(mc, "mont-nautilo");

            case 550 -> {
                Prueba.consola(mc, "effect clear @a");
                // Seven blocks up; volar starts on tic 551, one tic after this teleport.
                ir(mc, 0, y0 + 7, 30, 0, 12);
                montar("grulla");
                ladoCuerpo = 70f;
            }

            case 590 -> Prueba.foto(mc, "mont-grulla");

            case 595 -> {
                ladoCuerpo = Float.NaN;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                teclas(mc, true, true);
            }

            case 640 -> Prueba.foto(mc, "mont-grulla-planea");

            case 645 -> {
                teclas(mc, false, false);
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                ir(mc, 0, y0 + 7, 30, 0, 12);
                montar("manta");
                ladoCuerpo = 70f;
            }

            case 690 -> Prueba.foto(mc, "mont-manta");

            case 695 -> {
                ladoCuerpo = Float.NaN;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                teclas(mc, true, true);
            }

            case 740 -> Prueba.foto(mc, "mont-manta-planea");

            case 745 -> {
                teclas(mc, false, false);
                LogUtils.getLogger().info("[belrebex prueba] " + Monturas.INSTANCIA.estado());
                // Logs the state before probar(null) is called.
                Monturas.INSTANCIA.probar(null);
            }

            case 750 -> {
                ladoCuerpo = Float.NaN;
                // The key steps that follow send to mc.f_91080_ and do nothing if it is null.
                ComandoMontura.establo("nuevo");
            }

            case 778 -> Prueba.foto(mc, "establo-tierra");

            // 264: flecha abajo; 50, 51 y 52: las teclas 2, 3 y 4.
            case 780 -> tecla(mc, GLFW.GLFW_KEY_DOWN);

            case 808 -> Prueba.foto(mc, "establo-escarabajo");

            case 810 -> tecla(mc, GLFW.GLFW_KEY_2);

            case 838 -> Prueba.foto(mc, "establo-nado");

            case 840 -> tecla(mc, GLFW.GLFW_KEY_4);

            case 868 -> Prueba.foto(mc, "establo-vuelo-cerrada");

            case 870 -> ComandoMontura.establo("todo");

            case 885 -> tecla(mc, GLFW.GLFW_KEY_4);

            case 913 -> Prueba.foto(mc, "establo-todo-vuelo");

            case 915 -> tecla(mc, GLFW.GLFW_KEY_3);

            case 943 -> Prueba.foto(mc, "establo-todo-fondo");

            case 950 -> {
                // Also clears the flag set at tic 40 and drops the test mount before the channel
                // messages are injected.
                mc.m_91152_(null);
                mc.f_91066_.f_92062_ = false;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                Monturas.INSTANCIA.probar(null);
                ir(mc, 0, y0 + 9, 30, 0, 14);
                // Each injected message starts with a type line, then its body; the first names
                // the player's own id from m_20148_ with montura-grulla.
                CanalMonturas.mensaje("todo\nm " + yo.m_20148_() + " montura-grulla\n");
                // aguante 23.5 against max 72.0 is about a third, which is the state the following
                // photo records.
                CanalMonturas.mensaje("yo\n{\"id\":\"montura-grulla\",\"clase\":\"vuelo\",\"aguante\":23.5,\"max\":72.0,\"volar\":true,\"vel\":8.0}");
                ladoCuerpo = 70f;
            }

            case 990 -> Prueba.foto(mc, "canal-vuelo-aguante");

            case 995 -> {
                ladoCuerpo = Float.NaN;
                // Injects the ESTABLO sample, then "abrir" as a separate message.
                CanalMonturas.mensaje("establo\n" + ESTABLO);
                CanalMonturas.mensaje("abrir");
            }

            case 1020 -> Prueba.foto(mc, "canal-establo");

            // Sent two tics after the establo photo; the rejection photo follows at 1030.
            case 1022 -> CanalMonturas.mensaje("resultado mal\nKoi de Jade se gana en el pase premium, nivel 35.");

            case 1030 -> Prueba.foto(mc, "canal-establo-rechazo");

            // Opens the menu with DatosMenu.prueba() instead of server data.
            case 1035 -> mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));

            case 1060 -> Prueba.foto(mc, "menu-establo");

            // Last step of the offline timeline, 5 tics after the menu photo.
            case 1065 -> mc.m_91395_();

            default -> {}
        }
    }

}
