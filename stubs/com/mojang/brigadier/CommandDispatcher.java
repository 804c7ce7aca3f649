package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in de com.mojang.brigadier.CommandDispatcher: solo lo que el mod usa. Un arbol de verdad:
 * recorre la entrada palabra a palabra, lee los argumentos y corre el comando del nodo final.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> raiz = new CommandNode<>("", null, null, null);

    public void register(LiteralArgumentBuilder<S> b) {
        CommandNode<S> n = b.build();
        raiz.hijos.put(n.nombre, n);
    }

    public CommandNode<S> getRoot() {
        return raiz;
    }

    public int execute(String entrada, S fuente) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        String[] p = entrada.split(" ", -1);
        // The words come from splitting on single spaces, not from reading with a StringReader as
        // Brigadier does.
        CommandNode<S> n = recorrer(p, p.length, args);
        if (n.comando == null) throw new CommandSyntaxException("Comando incompleto: " + entrada);
        return n.comando.run(new CommandContext<>(fuente, args));
    }

    /** Para el anfitrion: lo que se sugiere para la ultima palabra (quiza vacia) de la entrada. */
    public List<String> sugerir(String entrada, S fuente) {
        List<String> r = new ArrayList<>();
        Map<String, Object> args = new HashMap<>();
        String[] p = entrada.split(" ", -1);
        String ultima = p[p.length - 1], pre = ultima.toLowerCase();
        try {
            CommandNode<S> n = recorrer(p, p.length - 1, args);
            for (CommandNode<S> h : n.hijos.values()) {
                if (h.tipo == null) r.add(h.nombre);
                else if (h.sugerencias != null) r.addAll(h.sugerencias.getSuggestions(
                        new CommandContext<>(fuente, args), new SuggestionsBuilder(ultima)).join().textos());
            }
        } catch (CommandSyntaxException e) {
            return r;
        }
        r.removeIf(s -> !s.toLowerCase().startsWith(pre));
        return r;
    }

    // Baja por el arbol con las primeras 'hasta' palabras; los literales ganan a los argumentos.
    private CommandNode<S> recorrer(String[] p, int hasta, Map<String, Object> args) throws CommandSyntaxException {
        CommandNode<S> n = raiz;
        for (int i = 0; i < hasta; i++) {
            String w = p[i];
            if (n.hijos.isEmpty()) throw new CommandSyntaxException("Sobra texto al final: " + w);
            CommandNode<S> sig = n.hijos.get(w);
            if (sig != null && sig.tipo != null) sig = null;
            CommandSyntaxException fallo = null;
            for (CommandNode<S> h : n.hijos.values()) {
                if (sig != null) break;
                if (h.tipo == null) continue;
                try {
                    args.put(h.nombre, h.tipo.leer(w));
                    sig = h;
                } catch (CommandSyntaxException e) {
                    fallo = e;
                }
            }
            if (sig == null) throw fallo != null ? fallo : new CommandSyntaxException("Palabra desconocida: " + w);
            n = sig;
        }
        return n;
    }
}
