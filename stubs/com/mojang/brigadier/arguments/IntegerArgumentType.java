package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in de com.mojang.brigadier.arguments.IntegerArgumentType: solo lo que el mod usa. */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> c, String nombre) {
        return (Integer) c.argumento(nombre);
    }

    @Override
    public Integer leer(String palabra) throws CommandSyntaxException {
        int n;
        try {
            n = Integer.parseInt(palabra);
        } catch (NumberFormatException e) {
            // The messages are plain text here, not Brigadier's built-in error types with a
            // cursor.
            throw new CommandSyntaxException("Se esperaba un numero entero, no \"" + palabra + "\"");
        }
        if (n < min || n > max)
            throw new CommandSyntaxException("El numero debe estar entre " + min + " y " + max + ", no " + n);
        return n;
    }
}
