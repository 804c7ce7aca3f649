package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

/** Stand-in de com.mojang.brigadier.builder.ArgumentBuilder: solo lo que el mod usa. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> hijos = new ArrayList<>();
    private Command<S> comando;

    @SuppressWarnings("unchecked")
    public T then(ArgumentBuilder<S, ?> hijo) {
        hijos.add(hijo);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T executes(Command<S> c) {
        comando = c;
        return (T) this;
    }

    public abstract CommandNode<S> build();

    // Arma el nodo con sus hijos ya construidos.
    protected CommandNode<S> nodo(String nombre, ArgumentType<?> tipo, SuggestionProvider<S> sug) {
        CommandNode<S> n = new CommandNode<>(nombre, tipo, sug, comando);
        for (ArgumentBuilder<S, ?> h : hijos) {
            CommandNode<S> c = h.build();
            // A child whose name is already used replaces the earlier child. In Brigadier,
            // addChild merges their children instead.
            n.hijos.put(c.nombre, c);
        }
        return n;
    }
}
