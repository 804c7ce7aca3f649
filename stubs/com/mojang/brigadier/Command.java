package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Stand-in de com.mojang.brigadier.Command: solo lo que el mod usa (lo que corre un comando). */
@FunctionalInterface
public interface Command<S> {
    /**
     * Brigadier also defines a SINGLE_SUCCESS constant of 1 here; this stub has none.
     */
    int run(CommandContext<S> c) throws CommandSyntaxException;
}
