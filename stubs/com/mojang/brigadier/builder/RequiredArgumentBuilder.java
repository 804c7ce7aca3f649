package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

/** Stand-in de com.mojang.brigadier.builder.RequiredArgumentBuilder: un argumento con nombre. */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String nombre;
    private final ArgumentType<T> tipo;
    private SuggestionProvider<S> sugerencias;

    /**
     * The constructor is public here, whereas Brigadier's is private and reached through
     * argument(name, type).
     */
    public RequiredArgumentBuilder(String nombre, ArgumentType<T> tipo) {
        this.nombre = nombre;
        this.tipo = tipo;
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> p) {
        sugerencias = p;
        return this;
    }

    @Override
    public CommandNode<S> build() {
        return nodo(nombre, tipo, sugerencias);
    }
}
