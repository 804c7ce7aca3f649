/*
 * Registers client-side chat commands that open each screen of the mod filled with sample data. It
 * also adds switches that drive the pet preview, the sentinel's region colours and the map's test
 * mode. Each command is a Brigadier literal tree built in registrar. Its leaf lambdas either call
 * a shared helper below or build the screen inline, and every screen is set through a task handed
 * to the Minecraft instance rather than straight from the command callback. The state they act on
 * lives elsewhere: Mascotas.INSTANCIA, Mapa.INSTANCIA, the static Mascota.forzarRegion and
 * CanalMenu's data. Every leaf returns 1 except an unknown pet name, which returns 0.
 */
package com.belrebex.mod.cliente;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

/** Comandos de cliente para probar las pantallas con datos de prueba, sin servidor. */
final class Comando {

    /**
     * The class only holds static registration code, so the private constructor keeps it from
     * being instantiated outside.
     */
    private Comando() {
    }

    /**
     * Each tree is a chain of then() nodes, and executes() on a node makes that partial command
     * runnable by itself. For example, /ohmtienda prueba runs with estante "nombre", while
     * /ohmtienda prueba homes passes "homes".
     */
    static void registrar(CommandDispatcher<CommandSourceStack> d) {
        // La mascota puede probarse solo en la pantalla propia.
        d.register(Commands.m_82127_("ohmmascota")
                .then(Commands.m_82127_("probar")
                        .then(Commands.m_82129_("tipo", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                        Arrays.stream(Tipo.values()).map(t -> t.archivo), b))
                                .executes(c -> {
                                    // The suggestions offer each Tipo's archivo, but the argument
                                    // accepts any single word, so porId can come back null for
                                    // input that matches nothing.
                                    Tipo t = Tipo.porId(StringArgumentType.getString(c, "tipo"));
                                    if (t == null) {
                                        // A failure reply and result 0, with Mascotas left
                                        // untouched, for a name that resolved to no type.
                                        c.getSource().m_81352_(Component.m_237113_("No hay una mascota con ese nombre."));
                                        return 0;
                                    }
                                    // Only the local Mascotas state changes, which is why the
                                    // reply stresses that the preview shows on this player's
                                    // screen alone.
                                    Mascotas.INSTANCIA.probar(t);
                                    c.getSource().m_288197_(() -> Component.m_237113_(
                                            "Probando " + t.archivo + " (solo en tu pantalla)."), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("quitar").executes(c -> {
                    // The same probar method both sets and clears the preview; null is the
                    // clearing case.
                    Mascotas.INSTANCIA.probar(null);
                    c.getSource().m_288197_(() -> Component.m_237113_("Listo."), false);
                    return 1;
                }))
                .then(Commands.m_82127_("vitrina")   // o /ohmmascota vitrina pre
                        .executes(c -> vitrina(c.getSource(), 1))   // por defecto: la Temporada 1
                        .then(Commands.m_82127_("pre").executes(c -> vitrina(c.getSource(), 0)))
                        .then(Commands.m_82127_("t1").executes(c -> vitrina(c.getSource(), 1))))
                .then(Commands.m_82127_("region")
                        .then(Commands.m_82129_("n",
                                        IntegerArgumentType.integer(0, 108))
                                .executes(c -> {
                                    // IntegerArgumentType bounds the value to 0..108, so this path
                                    // never stores anything outside that range. The reply treats 0
                                    // as "no override": region 0 prints that the sentinel takes
                                    // the colours of where the player is, while region 7 names
                                    // region 7.
                                    Mascota.forzarRegion =
                                            IntegerArgumentType.getInteger(c, "n");
                                    c.getSource().m_288197_(() -> Component.m_237113_(
                                            Mascota.forzarRegion == 0
                                                    ? "El centinela vuelve a tomar los colores de donde estas."
                                                    : "El centinela, con los colores de la region "
                                                            + Mascota.forzarRegion + "."), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("estado").executes(c -> {
                    // estado() builds the whole status text, which is wrapped as a literal
                    // component and echoed to the sender.
                    c.getSource().m_288197_(() -> Component.m_237113_(Mascotas.INSTANCIA.estado()), false);
                    return 1;
                })));

        // Plain /ohmmapa opens the map without touching Mapa's test setting, so it keeps whatever
        // an earlier prueba call left there.
        d.register(Commands.m_82127_("ohmmapa")
                .executes(c -> {
                    abrirMapa();
                    return 1;
                })
                .then(Commands.m_82127_("prueba")
                        .executes(c -> {
                            // The test flag is set before the screen is scheduled, so the
                            // PantallaMapa built inside the task sees the updated Mapa.INSTANCIA.
                            Mapa.INSTANCIA.prueba(true);
                            abrirMapa();
                            return 1;
                        })
                        .then(Commands.m_82127_("niebla")
                                .executes(c -> {
                                    // The niebla variant runs the same steps but passes false
                                    // instead of true.
                                    Mapa.INSTANCIA.prueba(false);
                                    abrirMapa();
                                    return 1;
                                }))));

        // Without an argument the pass uses sample set "base". The suggestions list premium and
        // evento, but any word reaches DatosPase.prueba unchanged.
        d.register(Commands.m_82127_("ohmpase")
                .then(Commands.m_82127_("prueba").executes(c -> abrirPase("base"))
                        .then(Commands.m_82129_("cual", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(new String[]{"premium", "evento"}, b))
                                .executes(c -> abrirPase(StringArgumentType.getString(c, "cual"))))));

        // Same pattern as the pass: the default shelf is "nombre", and the four names are only
        // hints, since any word goes to PantallaTienda.
        d.register(Commands.m_82127_("ohmtienda")
                .then(Commands.m_82127_("prueba").executes(c -> abrirTienda("nombre"))
                        .then(Commands.m_82129_("estante", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                        new String[]{"nombre", "homes", "rangos", "objetos"}, b))
                                .executes(c -> abrirTienda(StringArgumentType.getString(c, "estante"))))));

        // The default style class is "estela". As with the shop, the suggested words do not
        // restrict what is passed on.
        d.register(Commands.m_82127_("ohmestilo")
                .then(Commands.m_82127_("prueba").executes(c -> abrirEstilo("estela"))
                        .then(Commands.m_82129_("clase", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                        new String[]{"estela", "efecto", "mascota", "nombre"}, b))
                                .executes(c -> abrirEstilo(StringArgumentType.getString(c, "clase"))))));

        d.register(Commands.m_82127_("ohmarbol")
                .then(Commands.m_82127_("prueba").executes(c -> {
                    Minecraft mc = Minecraft.m_91087_();
                    // DatosArbol.prueba() runs inside the scheduled task, so the sample tree is
                    // read from resources only when the screen is actually built.
                    mc.m_6937_(() -> mc.m_91152_(new PantallaArbol(DatosArbol.prueba())));
                    return 1;
                })));

        // The bare prueba form passes an empty view string rather than one of the four suggested
        // views.
        d.register(Commands.m_82127_("ohmlogros")
                .then(Commands.m_82127_("prueba").executes(c -> abrirLogros(""))
                        .then(Commands.m_82129_("vista", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                        new String[]{"reclamar", "pendientes", "hechos", "todos"}, b))
                                .executes(c -> abrirLogros(StringArgumentType.getString(c, "vista"))))));

        d.register(Commands.m_82127_("ohmvitrina")
                .then(Commands.m_82127_("prueba").executes(c -> {
                    Minecraft mc = Minecraft.m_91087_();
                    // The showcase screen gets sample data and an empty string as its second
                    // argument.
                    mc.m_6937_(() -> mc.m_91152_(new PantallaVitrina(DatosVitrina.prueba(), "")));
                    return 1;
                })));

        // Los jefes: el camino entero, o la pantalla de un solo jefe.
        d.register(Commands.m_82127_("ohmjefes")
                .then(Commands.m_82127_("prueba").executes(c -> {
                    Minecraft mc = Minecraft.m_91087_();
                    // With no boss named, the path screen opens with null as its second argument.
                    mc.m_6937_(() -> mc.m_91152_(new PantallaCamino(DatosJefes.prueba(), null)));
                    return 1;
                })
                        .then(Commands.m_82129_("jefe", StringArgumentType.word())
                                .executes(c -> {
                                    Minecraft mc = Minecraft.m_91087_();
                                    // Read into a local before scheduling, so the task captures
                                    // only the string and not the command context.
                                    String jefe = StringArgumentType.getString(c, "jefe");
                                    mc.m_6937_(() -> mc.m_91152_(
                                            new PantallaJefe(DatosJefes.prueba(), jefe, true)));
                                    return 1;
                                }))));

        d.register(Commands.m_82127_("ohmkits")
                .then(Commands.m_82127_("prueba").executes(c -> {
                    Minecraft mc = Minecraft.m_91087_();
                    mc.m_6937_(() -> mc.m_91152_(new PantallaKits(DatosKits.prueba())));
                    return 1;
                })));

        d.register(Commands.m_82127_("ohmcofre")
                .then(Commands.m_82127_("prueba").executes(c -> {
                    Minecraft mc = Minecraft.m_91087_();
                    // prueba and mirar open the same chest screen, differing only in sample
                    // arguments: ("epica", 6, 3) versus ("rara", -1, 2).
                    mc.m_6937_(() -> mc.m_91152_(
                            new PantallaCofre(DatosCofres.prueba("epica", 6, 3))));
                    return 1;
                }))
                .then(Commands.m_82127_("mirar").executes(c -> {
                    Minecraft mc = Minecraft.m_91087_();
                    mc.m_6937_(() -> mc.m_91152_(
                            new PantallaCofre(DatosCofres.prueba("rara", -1, 2))));
                    return 1;
                })));

        d.register(Commands.m_82127_("ohmarsenal")
                .then(Commands.m_82127_("prueba").executes(c -> {
                    Minecraft mc = Minecraft.m_91087_();
                    mc.m_6937_(() -> mc.m_91152_(new PantallaArsenal(DatosArsenal.prueba())));
                    return 1;
                })));

        d.register(Commands.m_82127_("ohmperfil")
                .then(Commands.m_82127_("prueba").executes(c -> abrirPerfil("resumen"))
                        .then(Commands.m_82129_("pestana", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                        new String[]{"buzon", "diario"}, b))
                                .executes(c -> abrirPerfil(StringArgumentType.getString(c, "pestana"))))));

        // "/ohmmenu" pide los datos al servidor; "/ohmmenu prueba" usa los de prueba.
        d.register(Commands.m_82127_("ohmmenu")
                .executes(c -> {
                    // The request is sent first, and the menu then opens with whatever
                    // CanalMenu.datos() returns at that moment.
                    CanalMenu.pedir();
                    return abrirMenu(CanalMenu.datos());
                })
                .then(Commands.m_82127_("prueba").executes(c -> abrirMenu(DatosMenu.prueba()))));
    }

    /**
     * These helpers share one shape: get the client, schedule a screen switch with freshly built
     * sample data, and return 1 as the command result.
     */
    private static int abrirTienda(String estante) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(() -> mc.m_91152_(new PantallaTienda(DatosTienda.prueba(), estante)));
        return 1;
    }

    private static int abrirEstilo(String clase) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(() -> mc.m_91152_(new PantallaEstilo(DatosEstilo.prueba(), clase)));
        return 1;
    }

    private static int abrirLogros(String vista) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(() -> mc.m_91152_(new PantallaLogros(DatosLogros.prueba(), vista)));
        return 1;
    }

    private static int abrirPerfil(String pestana) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(() -> mc.m_91152_(new PantallaPerfil(DatosPerfil.prueba(), pestana)));
        return 1;
    }

    /**
     * Unlike the other helpers, this one takes data already built, so /ohmmenu can pass either the
     * server's data or the sample.
     */
    private static int abrirMenu(DatosMenu d) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(() -> mc.m_91152_(new PantallaMenu(d)));
        return 1;
    }

    private static int abrirPase(String cual) {
        Minecraft mc = Minecraft.m_91087_();
        // The word goes into DatosPase.prueba itself, so it selects the sample content and not
        // just a starting view.
        mc.m_6937_(() -> mc.m_91152_(new PantallaPase(DatosPase.prueba(cual))));
        return 1;
    }

    private static int vitrina(CommandSourceStack fuente, int temporada) {
        // vitrina reports whether it placed the pets; false gives the "Vitrina guardada." reply.
        // For example, temporada 1 with true prints "Las cinco de la Temporada 1, en fila.", and 0
        // uses the pre-season text.
        boolean puso = Mascotas.INSTANCIA.vitrina(temporada);
        fuente.m_288197_(() -> Component.m_237113_(puso
                ? (temporada == 0 ? "Las cinco de la pretemporada, en fila."
                                  : "Las cinco de la Temporada " + temporada + ", en fila.")
                : "Vitrina guardada."), false);
        // The result is 1 in both cases, whether the showcase was placed or saved.
        return 1;
    }

    /**
     * This helper returns nothing, so its callers return 1 themselves after calling it.
     */
    private static void abrirMapa() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(() -> mc.m_91152_(new PantallaMapa()));
    }
}
