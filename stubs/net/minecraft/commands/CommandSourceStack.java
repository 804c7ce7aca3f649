package net.minecraft.commands;

import anfitrion.Registro;
import net.minecraft.network.chat.Component;

import java.util.function.Supplier;

/** Stand-in de net.minecraft.commands.CommandSourceStack: solo lo que el mod usa (mensajes al chat). */
public class CommandSourceStack {

    /**
     * The ops flag is ignored; the game also informs operators.
     */
    public void m_288197_(Supplier<Component> mensaje, boolean avisarOps) {
        Registro.mensaje("chat", mensaje.get().getString());
    }

    public void m_81352_(Component mensaje) {
        Registro.mensaje("chat", mensaje.getString());
    }
}
