package com.mojang.brigadier.context;

import java.util.Map;

/** Stand-in de com.mojang.brigadier.context.CommandContext: la fuente y los argumentos leidos. */
public class CommandContext<S> {
    private final S fuente;
    private final Map<String, Object> args;

    public CommandContext(S fuente, Map<String, Object> args) {
        this.fuente = fuente;
        this.args = args;
    }

    public S getSource() {
        return fuente;
    }

    public Object argumento(String nombre) {
        // A missing name gives null here; Brigadier's getArgument throws.
        return args.get(nombre);
    }
}
