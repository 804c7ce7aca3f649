package net.minecraft.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

/**
 * Stand-in de net.minecraft.commands.Commands: solo lo que el mod usa. El servidor sustituto no
 * corre comandos vanilla: los imprime.
 */
public class Commands {

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String nombre, ArgumentType<T> tipo) {
        return new RequiredArgumentBuilder<>(nombre, tipo);
    }

    /**
     * Always returns 1, even where the game would return 0 for a failed command.
     */
    public int m_230957_(CommandSourceStack fuente, String comando) {
        System.out.println("[servidor] " + (comando.startsWith("/") ? comando.substring(1) : comando));
        return 1;
    }
}
