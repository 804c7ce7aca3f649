/*
 * Runs scripted client-side test scenarios, one static method per scenario (armaRango, tick,
 * pantalla, herramientasPase), each called with a tick counter and acting only on the exact tick
 * values it matches. At a setup tick a scenario sends console commands through Prueba.consola,
 * mostly through poner, and later switches slots, camera and equipment and takes named pictures
 * through Prueba.foto. The steps are keyed to single tick numbers, so a scenario only works if it
 * is called on every tick in increasing order. The static ladoCuerpo is shared by the three player
 * scenarios and keeps its last value until one of them sets it again. objeto and arma build item
 * text for /item replace, and equipar builds the same data as an ItemStack.
 */
package com.belrebex.mod.cliente;

import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Guiones de prueba del arsenal: cada escenario avanza por ticks, prepara el
 * mundo con comandos de consola y saca fotos en momentos fijos.
 */
final class PruebaArsenal {
    private PruebaArsenal() {}

    /** Espada de rango con nivel, aspecto y efecto dados, como texto para /item replace. */
    static String arma(String nivel, String aspecto) {
        // Builds SNBT text in which nivel and aspecto are spliced in as they are, so callers pass
        // plain identifiers. aspecto fills both the aspecto and efecto keys, so the effect always
        // matches the look. For example, arma("leyenda", "dragon") gives a netherite_sword whose
        // arma-nivel is "leyenda" and whose aspecto and efecto are both "dragon".
        return "netherite_sword{PublicBukkitValues:{\"ohmdaillink:arma-dueno\":\"x\","
            + "\"ohmdaillink:arma-nivel\":\"" + nivel + "\",\"ohmdaillink:aspecto\":\"" + aspecto + "\","
            + "\"ohmdaillink:efecto\":\"" + aspecto + "\"},"
            + "display:{Name:'{\"text\":\"Filo\",\"color\":\"gold\",\"italic\":false}'}}";
    }

    /** El escenario del arma de rango: inventario, el arma en la mano y el tajo con cada aspecto. */
    static void armaRango(Minecraft mc, int tic) {
        LocalPlayer yo = mc.f_91074_;
        // The order of this array sets both the hotbar slot of each aspect and the suffix of each
        // photo name, so reordering it renames the pictures.
        String[] aspectos = {"original", "dragon", "escarcha", "tormenta", "sakura", "prisma"};
        // Runs on every call, before any tick check, so the body offset set at tick 196 holds on
        // each later tick.
        if (!Float.isNaN(ladoCuerpo)) {
            yo.f_20883_ = yo.f_20884_ = yo.m_146908_() + ladoCuerpo;
        }
        // One-time world setup. Every later step assumes these six swords are already in the
        // hotbar.
        if (tic == 40) {
            mc.f_91066_.f_92062_ = false;
            mc.f_91066_.m_231928_().m_231514_(4);
            mc.m_5741_();
            Prueba.consola(mc, "gamemode creative @a");
            Prueba.consola(mc, "gamerule doDaylightCycle false");
            Prueba.consola(mc, "gamerule doMobSpawning false");
            Prueba.consola(mc, "kill @e[type=!player]");
            Prueba.consola(mc, "time set 1000");
            Prueba.consola(mc, "weather clear");
            Prueba.consola(mc, "clear @a");
            Prueba.consola(mc, "spreadplayers 0 0 0 1 false @a");
            // Slot layout for i = 2: hotbar.2 gets "leyenda"/"escarcha", inventory.2 gets
            // "pionero" and inventory.11, the next row, gets "guardian".
            for (int i = 0; i < 6; i++) {
                poner(mc, "hotbar." + i, arma("leyenda", aspectos[i]));
                // Los otros dos niveles en el inventario, uno por fila.
                poner(mc, "inventory." + i, arma("pionero", aspectos[i]));
                poner(mc, "inventory." + (9 + i), arma("guardian", aspectos[i]));
            }
            // Una espada sin datos del arsenal, para comparar.
            poner(mc, "hotbar.8", "netherite_sword");
        }
        // 16 ticks por aspecto: cambia la ranura al entrar y saca la foto al final.
        if (tic >= 100 && tic < 196) {
            // Ticks 100 to 195 give six blocks of 16. For example, tick 130 gives i = 1 and k =
            // 14, which takes the photo "arma-mano-dragon".
            int i = (tic - 100) / 16;
            int k = (tic - 100) % 16;
            if (k == 0) {
                yo.m_150109_().f_35977_ = i;
                yo.m_146926_(20.0F);
            } else if (k == 14) {
                Prueba.foto(mc, "arma-mano-" + aspectos[i]);
            }
            // The return keeps the switch below from running inside this window. Case 196 is
            // reached only because this window ends at 195.
            return;
        }
        // Un tajo por aspecto, cada 14 ticks, con foto poco después del golpe.
        final int base = 196;
        // The window runs from tick 206 to 289: six 14-tick blocks starting 10 ticks after the
        // camera change at 196. Tick 229 gives i = 1 and k = 9, which takes the photo
        // "arma-tajo-dragon".
        if (tic >= base + 10 && tic < base + 10 + 84) {
            int i = (tic - base - 10) / 14;
            int k = (tic - base - 10) % 14;
            if (k == 0) {
                yo.m_150109_().f_35977_ = i;
            } else if (k == 6) {
                // m_6674_ is called at k = 6 with the slot selected at k = 0, and the photo
                // follows three ticks later at k = 9.
                yo.m_6674_(InteractionHand.MAIN_HAND);
            } else if (k == 9) {
                Prueba.foto(mc, "arma-tajo-" + aspectos[i]);
            }
            return;
        }
        // Reached only outside the two windows, so the cases used are tick 50, 60, 85, 95, 196 and
        // 300.
        switch (tic) {
            case 50:
                volar(yo, false);
                break;
            case 60:
                mc.m_91152_(new InventoryScreen(yo));
                break;
            case 85:
                Prueba.foto(mc, "arma-inventario");
                break;
            case 95:
                mc.m_91152_(null);
                break;
            case 196:
                // Cámara de frente en tercera persona con el cuerpo girado hacia ella.
                mc.f_91066_.f_92062_ = true;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                yo.m_146926_(15.0F);
                ladoCuerpo = 40.0F;
                break;
            case 300:
                // Final step, after the last strike block ends at tick 289.
                mc.m_91395_();
                break;
            default:
                break;
        }
    }

    static String objeto(String material, String objeto, String nombre, String aspecto) {
        // A null aspecto leaves the key out entirely instead of writing an empty value.
        String asp = aspecto == null ? ""
            : ",\"ohmdaillink:aspecto\":\"" + aspecto + "\"";
        // objeto-version is written without quotes, so SNBT reads it as the number 2, matching the
        // integer that equipar stores.
        return material + "{PublicBukkitValues:{\"ohmdaillink:objeto\":\""
            + objeto + "\",\"ohmdaillink:objeto-version\":2" + asp + "},"
            + "display:{Name:'{\"text\":\"" + nombre + "\",\"color\":\"light_purple\",\"italic\":false}'}}";
    }

    private static void poner(Minecraft mc, String donde, String objeto) {
        // The @a selector applies the replacement to every player, not only the local one.
        Prueba.consola(mc, "item replace entity @a " + donde + " with " + objeto);
    }

    private static void equipar(Minecraft mc, EquipmentSlot slot, Item item, String objeto) {
        // Shorthand that adds neither the aspecto nor the efecto key.
        equipar(mc, slot, item, objeto, null, null);
    }

    /**
     * Pone el objeto en la ranura del jugador local y, si hay servidor
     * integrado, también en todos los jugadores de ese servidor.
     */
    private static void equipar(Minecraft mc, EquipmentSlot slot, Item item, String objeto, String
                                aspecto, String efecto) {
        // A Supplier, so each call builds a new stack. The local player and each server player
        // then get their own ItemStack instead of sharing one.
        Supplier<ItemStack> hacer = () -> {
            ItemStack st = new ItemStack(item);
            net.minecraft.nbt.CompoundTag pdc = new net.minecraft.nbt.CompoundTag();
            pdc.m_128359_("ohmdaillink:objeto", objeto);
            pdc.m_128405_("ohmdaillink:objeto-version", 2);
            if (aspecto != null) {
                pdc.m_128359_("ohmdaillink:aspecto", aspecto);
            }
            if (efecto != null) {
                pdc.m_128359_("ohmdaillink:efecto", efecto);
            }
            st.m_41784_().m_128365_("PublicBukkitValues", pdc);
            return st;
        };
        // The local player is updated at once, so the new item is in place in the same tick,
        // before the server's copy is applied.
        mc.f_91074_.m_8061_(slot, hacer.get());
        IntegratedServer s = mc.m_91092_();
        if (s != null) {
            // The server-side update is queued with execute to run on the server's own thread, and
            // it is skipped when m_91092_() returns null.
            s.execute(() -> s.m_6846_().m_11314_().forEach(p -> p.m_8061_(slot, hacer.get())));
        }
    }

    private static void volar(LocalPlayer yo, boolean si) {
        // Only writes f_35935_ and calls m_6885_ when the value actually changes, so repeated
        // calls with the same value do nothing.
        if (yo.m_150110_().f_35935_ != si) {
            yo.m_150110_().f_35935_ = si;
            yo.m_6885_();
        }
    }

    /** Giro fijo del cuerpo respecto a la mirada; NaN lo deja libre. */
    private static float ladoCuerpo = Float.NaN;

    /**
     * The main arsenal scenario. It runs from setup at tick 40 to the final call at tick 500,
     * covering custom items in hand, worn items, running and two gliding passes.
     */
    static void tick(Minecraft mc, int tic) {
        LocalPlayer yo = mc.f_91074_;
        // Same per-tick body override as in armaRango. Case 162 turns it on and case 298 turns it
        // off.
        if (!Float.isNaN(ladoCuerpo)) {
            yo.f_20883_ = yo.f_20884_ = yo.m_146908_() + ladoCuerpo;
        }
        // Corre hacia adelante entre los ticks 300 y 340.
        if (tic >= 300 && tic < 340) {
            mc.f_91066_.f_92085_.m_7249_(true);
            mc.f_91066_.f_92091_.m_7249_(true);
            yo.m_6858_(true);
        } else if (tic == 340) {
            mc.f_91066_.f_92085_.m_7249_(false);
            mc.f_91066_.f_92091_.m_7249_(false);
        }
        // Impulso vertical durante el planeo, para los aleteos.
        if ((tic >= 400 && tic < 425) || (tic >= 480 && tic < 490)) {
            net.minecraft.world.phys.Vec3 v = yo.m_20184_();
            yo.m_20334_(v.f_82479_, 0.35D, v.f_82481_);
        }
        switch (tic) {
            case 40:
                mc.f_91066_.f_92062_ = false;
                mc.f_91066_.m_231928_().m_231514_(4);
                mc.m_5741_();
                Prueba.consola(mc, "gamemode creative @a");
                Prueba.consola(mc, "gamerule doDaylightCycle false");
                Prueba.consola(mc, "gamerule doMobSpawning false");
                Prueba.consola(mc, "gamerule announceAdvancements false");
                Prueba.consola(mc, "kill @e[type=!player]");
                Prueba.consola(mc, "time set 1000");
                Prueba.consola(mc, "weather clear");
                Prueba.consola(mc, "clear @a");
                Prueba.consola(mc, "spreadplayers 0 0 0 1 false @a");
                // Los objetos del arsenal y, al final, sus versiones sin datos para comparar.
                poner(mc, "hotbar.0", objeto("diamond_pickaxe", "pico-omega", "Pico Omega", null));
                poner(mc, "hotbar.1", objeto("netherite_sword", "espada-sanguina", "Espada Sanguina", null));
                poner(mc, "hotbar.2", objeto("netherite_pickaxe", "pico-nucleo", "Pico del Nucleo", null));
                poner(mc, "hotbar.3", objeto("nether_star", "amuleto-iman", "Amuleto Iman", null));
                poner(mc, "hotbar.4", objeto("diamond_boots", "botas-viento", "Botas del Viento", null));
                poner(mc, "hotbar.5", objeto("elytra", "elitros-ohm", "Elitros de Ohm", null));
                poner(mc, "hotbar.6", "diamond_pickaxe");
                poner(mc, "hotbar.7", "netherite_sword");
                poner(mc, "hotbar.8", "elytra");
                break;
            case 50:
                volar(yo, false);
                break;
            case 60:
                mc.m_91152_(new InventoryScreen(yo));
                break;
            case 80:
                Prueba.foto(mc, "arsenal-inventario-1");
                break;
            case 86:
                Prueba.foto(mc, "arsenal-inventario-2");
                break;
            case 100:
                mc.m_91152_(null);
                // Closes the inventory opened at 60 and selects slot 0, so the photo at 120 shows
                // the first item. The log line records the position and m_20096_() for checking
                // the shots.
                yo.m_150109_().f_35977_ = 0;
                yo.m_146926_(20.0F);
                LogUtils.getLogger()
                    .info("[belrebex prueba] arsenal en " + yo.m_20183_() + ", en el piso: " + yo.m_20096_());
                break;
            case 120:
                Prueba.foto(mc, "arsenal-mano-pico-omega");
                break;
            case 122:
                yo.m_150109_().f_35977_ = 1;
                break;
            case 140:
                Prueba.foto(mc, "arsenal-mano-espada");
                break;
            case 142:
                yo.m_150109_().f_35977_ = 2;
                break;
            case 160:
                Prueba.foto(mc, "arsenal-mano-pico-nucleo");
                break;
            case 162:
                // Botas, élitros y amuleto puestos, y dos objetos en el suelo que no se pueden recoger.
                equipar(mc, EquipmentSlot.FEET, Items.f_42475_, "botas-viento");
                equipar(mc, EquipmentSlot.CHEST, Items.f_42741_, "elitros-ohm");
                equipar(mc, EquipmentSlot.OFFHAND, Items.f_42686_, "amuleto-iman");
                Prueba.consola(mc, "summon item ~3 ~ ~2 {Item:{id:\"minecraft:diamond\",Count:1b},PickupDelay:32767}");
                Prueba.consola(mc, "summon item ~-2 ~ ~3 {Item:{id:\"minecraft:emerald\",Count:1b},PickupDelay:32767}");
                // Slot 0 is selected again after the hand photos left slot 2 selected, and
                // ladoCuerpo = 40 starts the fixed body offset for the front camera.
                yo.m_150109_().f_35977_ = 0;
                mc.f_91066_.f_92062_ = true;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                yo.m_146926_(18.0F);
                ladoCuerpo = 40.0F;
                break;
            case 190:
                // El equipo puesto y el estado de las capas, al registro.
                LogUtils.getLogger()
                    .info("[belrebex prueba] pecho " + yo.m_6844_(EquipmentSlot.CHEST)
                        + " " + yo.m_6844_(EquipmentSlot.CHEST).m_41783_()
                        + " alas " + CapaArsenal.conAlas(yo)
                        + " pies " + Arsenal.objeto(yo.m_6844_(EquipmentSlot.FEET))
                        + " capas " + CapaArsenal.capas + " dibujadas " + CapaArsenal.dibujadas);
                break;
            case 200:
                Prueba.foto(mc, "arsenal-quieto-frente");
                break;
            case 202:
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                break;
            case 230:
                Prueba.foto(mc, "arsenal-quieto-espalda");
                break;
            case 232:
                // Lanza el pulso del amuleto.
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                // Sets a flag read by EfectosArsenal. The photos at 236, 242 and 252 capture the
                // pulse at three points after it starts.
                EfectosArsenal.pulsoYa = true;
                break;
            case 236:
                Prueba.foto(mc, "arsenal-pulso-1");
                break;
            case 242:
                Prueba.foto(mc, "arsenal-pulso-2");
                break;
            case 252:
                Prueba.foto(mc, "arsenal-pulso-3");
                break;
            case 260:
                yo.m_150109_().f_35977_ = 1;
                break;
            case 270:
                // The swing at 270 uses the sword selected at 260, and the photo at 273 comes
                // three ticks after it.
                yo.m_6674_(InteractionHand.MAIN_HAND);
                break;
            case 273:
                Prueba.foto(mc, "arsenal-tajo");
                break;
            case 280:
                yo.m_150109_().f_35977_ = 2;
                break;
            case 296:
                Prueba.foto(mc, "arsenal-nucleo");
                break;
            case 298:
                // De espalda para la carrera, con el cuerpo libre.
                ladoCuerpo = Float.NaN;
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                yo.m_146926_(25.0F);
                break;
            case 330:
                Prueba.foto(mc, "arsenal-corriendo-1");
                break;
            case 336:
                Prueba.foto(mc, "arsenal-corriendo-2");
                break;
            // Sube y empieza a planear.
            case 350:
                // Teleports up 40 blocks, then waits eight ticks of falling before the
                // START_FALL_FLYING packet at 358.
                Prueba.consola(mc, "tp @a ~ ~40 ~");
                break;
            case 358:
                yo.m_146926_(5.0F);
                // The packet goes straight through f_108617_ instead of a key press, so gliding
                // starts on a fixed tick.
                yo.f_108617_.m_104955_(new ServerboundPlayerCommandPacket(yo,
                    ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
                break;
            case 385:
                Prueba.foto(mc, "arsenal-planeando");
                LogUtils.getLogger()
                    .info("[belrebex prueba] planea " + yo.m_21255_()
                        + " vuela " + yo.m_150110_().f_35935_
                        + " piso " + yo.m_20096_());
                break;
            // Tres fotos seguidas del aleteo.
            case 412:
                Prueba.foto(mc, "arsenal-aleteo-1");
                break;
            case 415:
                Prueba.foto(mc, "arsenal-aleteo-2");
                break;
            case 418:
                Prueba.foto(mc, "arsenal-aleteo-3");
                break;
            case 425:
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
                break;
            case 440:
                Prueba.foto(mc, "arsenal-planeando-frente");
                break;
            case 442:
                // Élitros y botas con otro aspecto y efecto, y a volar de nuevo.
                equipar(mc, EquipmentSlot.CHEST, Items.f_42741_, "elitros-ohm", "ceniza", "brasas");
                equipar(mc, EquipmentSlot.FEET, Items.f_42475_, "botas-viento", "cerezo", "petalos");
                Prueba.consola(mc, "tp @a ~ ~30 ~");
                break;
            case 450:
                yo.f_108617_.m_104955_(new ServerboundPlayerCommandPacket(yo,
                    ServerboundPlayerCommandPacket.Action.START_FALL_FLYING));
                break;
            case 470:
                Prueba.foto(mc, "arsenal-ceniza-frente");
                break;
            case 472:
                mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                break;
            case 490:
                Prueba.foto(mc, "arsenal-ceniza-espalda");
                break;
            case 500:
                // Final step of this scenario.
                mc.m_91395_();
                break;
            default:
                break;
        }
    }

    /** El escenario de la pantalla del arsenal: elige objetos y aspectos y saca una foto de cada elección. */
    static void pantalla(Minecraft mc, int tic) {
        if (tic == 40) {
            mc.f_91066_.f_92062_ = false;
            // Opens the screen with DatosArsenal.prueba(). Every later step depends on it still
            // being open.
            mc.m_91152_(new PantallaArsenal(DatosArsenal.prueba()));
        }
        // If the screen is not a PantallaArsenal, each tick returns here. This holds before tick
        // 40 and after the screen is closed, and then the remaining steps, including the one at
        // 290, are skipped.
        if (!(mc.f_91080_ instanceof PantallaArsenal pantalla)) {
            return;
        }
        switch (tic) {
            case 75:
                Prueba.foto(mc, "arsenal-pantalla");
                break;
            case 77:
                // Each choice is followed about 23 ticks later by its photo, for example chosen at
                // 77 and photographed at 100.
                pantalla.pruebaElegir("pico-omega", "obsidiana", "estrellas");
                break;
            case 100:
                Prueba.foto(mc, "arsenal-pantalla-obsidiana");
                break;
            case 102:
                pantalla.pruebaElegir("elitros-ohm", "ceniza", "brasas");
                break;
            case 125:
                Prueba.foto(mc, "arsenal-pantalla-elitros");
                break;
            case 127:
                pantalla.pruebaElegir("botas-viento", "cerezo", "petalos");
                break;
            case 150:
                Prueba.foto(mc, "arsenal-pantalla-botas");
                break;
            case 152:
                pantalla.pruebaElegir("espada-sanguina", "rubi", "original");
                break;
            case 175:
                Prueba.foto(mc, "arsenal-pantalla-espada");
                break;
            case 177:
                pantalla.pruebaElegir("arma-rango", "dragon", "dragon");
                break;
            case 200:
                Prueba.foto(mc, "arsenal-pantalla-arma");
                break;
            case 202:
                pantalla.pruebaElegir("arma-rango", "prisma", "prisma");
                break;
            case 225:
                Prueba.foto(mc, "arsenal-pantalla-arma-prisma");
                break;
            // Elige y aplica, y la foto unos ticks después.
            case 227:
                pantalla.pruebaElegir("pico-omega", "aurora", "aurora");
                // pruebaPoner runs right after pruebaElegir so it applies the "aurora" choice. The
                // photo at 233 waits six ticks for the result.
                pantalla.pruebaPoner();
                break;
            case 233:
                Prueba.foto(mc, "arsenal-pantalla-puesto");
                break;
            case 235:
                pantalla.pruebaElegir("hacha-talamontes", "escarcha", "hojas");
                break;
            case 258:
                Prueba.foto(mc, "arsenal-pantalla-hacha-pase");
                break;
            case 260:
                pantalla.pruebaElegir("pico-eterno", "nebulosa", "chispas-ohm");
                break;
            case 283:
                Prueba.foto(mc, "arsenal-pantalla-pico-pase");
                break;
            case 290:
                // Final step, after the last photo at 283.
                mc.m_91395_();
                break;
            default:
                break;
        }
    }

    /**
     * Las herramientas de pase: material, id, nombre, y luego los aspectos
     * (original y tres más) y, al final, el efecto.
     */
    private static final String[][] PASE = {
        {"diamond_axe", "hacha-talamontes", "Hacha Talamontes",
            "original", "roble-liria", "escarcha", "brasa-incendium", "hojas"},
        {"diamond_shovel", "pala-excavacion", "Pala de Excavación",
            "original", "arena-silvara", "cristal-escarcha", "prisma", "polvo-dorado"},
        {"diamond_hoe", "azada-huerto", "Azada del Huerto",
            "original", "trigo-dorado", "calabaza-otono", "cosecha-lunar", "mariposas"},
        {"diamond_pickaxe", "pico-eterno", "Pico Eterno",
            "original", "amatista", "obsidiana-ohm", "nebulosa", "chispas-ohm"}};

    /**
     * El escenario de las herramientas de pase: inventario, cada aspecto en la
     * mano, una vuelta de frente en tercera persona y el efecto de cada una.
     */
    static void herramientasPase(Minecraft mc, int tic) {
        LocalPlayer yo = mc.f_91074_;
        if (!Float.isNaN(ladoCuerpo)) {
            // Same body override. d = 4 turns it on and d = e0 turns it off.
            yo.f_20883_ = yo.f_20884_ = yo.m_146908_() + ladoCuerpo;
        }
        // Uses time 6000 where the other scenarios use 1000.
        if (tic == 40) {
            mc.f_91066_.f_92062_ = false;
            mc.f_91066_.m_231928_().m_231514_(4);
            mc.m_5741_();
            Prueba.consola(mc, "gamemode creative @a");
            Prueba.consola(mc, "gamerule doDaylightCycle false");
            Prueba.consola(mc, "gamerule doMobSpawning false");
            Prueba.consola(mc, "kill @e[type=!player]");
            Prueba.consola(mc, "time set 6000");
            Prueba.consola(mc, "weather clear");
            Prueba.consola(mc, "clear @a");
            Prueba.consola(mc, "spreadplayers 0 0 0 1 false @a");
            for (int i = 0; i < 4; i++) {
                String[] h = PASE[i];
                // Hotbar 0 to 3 hold each tool with "original" and hotbar 4 to 7 hold it with its
                // first extra aspect, h[4].
                poner(mc, "hotbar." + i, objeto(h[0], h[1], h[2], "original"));
                poner(mc, "hotbar." + (4 + i), objeto(h[0], h[1], h[2], h[4]));
                // Los tres aspectos de pase en el inventario, uno por fila.
                for (int a = 0; a < 3; a++) {
                    // The inventory column is i * 2 and the row is a. For the pickaxe (i = 3) with
                    // a = 2 this gives inventory.24 and aspect h[6].
                    poner(mc, "inventory." + (a * 9 + i * 2), objeto(h[0], h[1], h[2], h[4 + a]));
                }
            }
        }
        // 16 ticks por herramienta y aspecto: la mano cambia al entrar y la foto al final.
        if (tic >= 100 && tic < 100 + 16 * 16) {
            int i = (tic - 100) / 16;
            int k = (tic - 100) % 16;
            // i % 4 walks the four tools, and i / 4 goes from 0 to 3, so asp runs over indexes 3
            // to 6. Tick 180 gives i = 5 and k = 0: the shovel with "arena-silvara".
            String[] h = PASE[i % 4];
            // Cada vuelta por las cuatro herramientas usa el aspecto siguiente.
            String asp = h[3 + i / 4];
            if (k == 0) {
                yo.m_150109_().f_35977_ = 0;
                // Equips directly instead of selecting slots, so every tool and aspect pair is
                // shown in slot 0.
                equipar(mc, EquipmentSlot.MAINHAND, item(h[0]), h[1], asp, null);
                yo.m_146926_(20.0F);
            } else if (k == 14) {
                Prueba.foto(mc, "pase-herramienta-mano-" + h[1] + "-" + asp);
            }
            return;
        }
        // d counts ticks from the end of the hand window at tick 356. Before that d is negative,
        // so none of the d checks below can match.
        final int d = tic - (100 + 16 * 16);
        // d = 4, which is tick 360.
        if (d == 4) {
            // Cámara de frente en tercera persona con el cuerpo girado hacia ella.
            mc.f_91066_.f_92062_ = true;
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            yo.m_146926_(15.0F);
            ladoCuerpo = 40.0F;
        }
        if (d >= 6 && d < 6 + 72) {
            // Ticks 6 to 77 give four blocks of 18, one per tool, each using its last aspect h[6].
            // For example, d = 42 gives i = 2 and k = 0: the hoe with "cosecha-lunar".
            int i = (d - 6) / 18;
            int k = (d - 6) % 18;
            String[] h = PASE[i];
            if (k == 0) {
                equipar(mc, EquipmentSlot.MAINHAND, item(h[0]), h[1], h[6], null);
            } else if (k == 16) {
                Prueba.foto(mc, "pase-herramienta-frente-" + h[1] + "-" + h[6]);
            }
            return;
        }
        // e0 = 82, four ticks after the front-view window ends.
        final int e0 = 6 + 72 + 4;
        if (d == e0) {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            ladoCuerpo = Float.NaN;
            yo.m_146926_(25.0F);
        }
        // d from 83 to 242 gives four 40-tick blocks. At k = 0 the tool is equipped with aspect
        // h[4] and effect h[7], and photos follow at k = 6 and k = 22.
        if (d > e0 && d <= e0 + 40 * 4) {
            int i = (d - e0 - 1) / 40;
            int k = (d - e0 - 1) % 40;
            String[] h = PASE[i];
            // Punto delante de los ojos, en la dirección de la mirada.
            Vec3 frente = yo.m_20299_(1.0F).m_82549_(yo.m_20252_(1.0F).m_82490_(3.2D));
            // frente is computed on every tick in the window but is used only at k = 0.
            if (k == 0) {
                equipar(mc, EquipmentSlot.MAINHAND, item(h[0]), h[1], h[4], h[7]);
                // Starts the tool's effect 3.2 blocks in front of the eyes.
                EfectosArsenal.estallido(frente, h[7]);
            } else if (k == 6) {
                Prueba.foto(mc, "pase-efecto-" + h[7] + "-a");
            } else if (k == 22) {
                Prueba.foto(mc, "pase-efecto-" + h[7] + "-b");
            }
            return;
        }
        // d = 252, which is tick 608, ten ticks after the last effect block.
        if (d == e0 + 40 * 4 + 10) {
            mc.m_91395_();
        }
        // Only the early ticks 50 to 95 use this switch. They come before the hand window, so none
        // of the returns above cuts them off.
        switch (tic) {
            case 50:
                volar(yo, false);
                break;
            case 60:
                mc.m_91152_(new InventoryScreen(yo));
                break;
            case 85:
                Prueba.foto(mc, "pase-herramienta-inventario");
                break;
            case 95:
                mc.m_91152_(null);
                break;
            default:
                break;
        }
    }

    /**
     * Looks the id up in the "minecraft" namespace of ForgeRegistries.ITEMS, so the material names
     * in PASE must be vanilla item ids.
     */
    private static net.minecraft.world.item.Item item(String id) {
        return net.minecraftforge.registries.ForgeRegistries.ITEMS
            .getValue(new net.minecraft.resources.ResourceLocation("minecraft", id));
    }

}
