package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in de com.mojang.brigadier.arguments.StringArgumentType: solo lo que el mod usa (una palabra). */
public class StringArgumentType implements ArgumentType<String> {

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> c, String nombre) {
        return (String) c.argumento(nombre);
    }

    @Override
    public String leer(String palabra) {
        // Any word is accepted as it is. Brigadier's word() stops at any character other than
        // letters, digits, and _ - . +.
        return palabra;
    }
}
