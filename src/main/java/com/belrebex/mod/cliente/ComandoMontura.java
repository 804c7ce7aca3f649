/*
 * Registers the client commands for mounts. /ohmmontura sets, clears or reports a local mount
 * preview held in Monturas.INSTANCIA, and /ohmestablo opens the stable screen with sample data. An
 * unknown mount name gets a failure reply and returns 0; every other path returns 1.
 */
package com.belrebex.mod.cliente;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

/** Los comandos de las monturas y del establo. */
final class ComandoMontura {

    private ComandoMontura() {
    }

    static void registrar(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("ohmmontura")
                .then(Commands.m_82127_("probar")
                        .then(Commands.m_82129_("montura", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                        TipoMontura.todas().stream().map(t -> t.archivo), b))
                                .executes(c -> {
                                    // Suggestions come from the archivo of each
                                    // TipoMontura.todas() entry, while the success reply prints
                                    // t.nombre, so the word typed and the name shown are separate
                                    // fields.
                                    TipoMontura t = TipoMontura.porId(StringArgumentType.getString(c, "montura"));
                                    if (t == null) {
                                        c.getSource().m_81352_(Component.m_237113_("No hay una montura con ese nombre."));
                                        return 0;
                                    }
                                    Monturas.INSTANCIA.probar(t);
                                    c.getSource().m_288197_(() -> Component.m_237113_(
                                            "Montado en " + t.nombre + " (solo en tu pantalla)."), false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("quitar").executes(c -> {
                    // Passing null removes the previewed mount; the same probar call also sets it.
                    Monturas.INSTANCIA.probar(null);
                    c.getSource().m_288197_(() -> Component.m_237113_("Listo."), false);
                    return 1;
                }))
                .then(Commands.m_82127_("estado").executes(c -> {
                    // The status text comes straight from Monturas.estado() and is shown only to
                    // the sender.
                    c.getSource().m_288197_(() -> Component.m_237113_(Monturas.INSTANCIA.estado()), false);
                    return 1;
                })));

        // El establo con datos de prueba: "nuevo" (lo mismo que "prueba" sola) o "todo".
        d.register(Commands.m_82127_("ohmestablo")
                .then(Commands.m_82127_("prueba").executes(c -> establo("nuevo"))
                        .then(Commands.m_82127_("nuevo").executes(c -> establo("nuevo")))
                        .then(Commands.m_82127_("todo").executes(c -> establo("todo")))));
    }

    /**
     * This helper is package-visible, unlike the private helpers in Comando, so other classes in
     * the package can open the stable. The variant word picks the sample set, and the screen's
     * second argument is always null here.
     */
    static int establo(String variante) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_6937_(() -> mc.m_91152_(
                new PantallaEstablo(DatosEstablo.prueba(variante), null)));
        return 1;
    }
}
