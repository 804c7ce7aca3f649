package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in de com.mojang.brigadier.arguments.ArgumentType: lee una palabra como valor. */
public interface ArgumentType<T> {
    /**
     * This takes a whole word; Brigadier's parse reads from a StringReader.
     */
    T leer(String palabra) throws CommandSyntaxException;
}
