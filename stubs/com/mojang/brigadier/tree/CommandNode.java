package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in de com.mojang.brigadier.tree.CommandNode: un nodo del arbol (literal si tipo es null). */
public class CommandNode<S> {
    public final String nombre;
    public final ArgumentType<?> tipo;
    public final SuggestionProvider<S> sugerencias;
    public final Command<S> comando;
    public final Map<String, CommandNode<S>> hijos = new LinkedHashMap<>();

    /**
     * This class is concrete with public fields, whereas Brigadier's CommandNode is abstract, with
     * literal and argument subclasses.
     */
    public CommandNode(String nombre, ArgumentType<?> tipo, SuggestionProvider<S> sugerencias, Command<S> comando) {
        this.nombre = nombre;
        this.tipo = tipo;
        this.sugerencias = sugerencias;
        this.comando = comando;
    }

    public CommandNode<S> getChild(String nombre) {
        return hijos.get(nombre);
    }
}
