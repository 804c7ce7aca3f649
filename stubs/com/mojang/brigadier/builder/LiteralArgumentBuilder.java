package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

/** Stand-in de com.mojang.brigadier.builder.LiteralArgumentBuilder: una palabra fija. */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    /**
     * The constructor is public here, whereas Brigadier's is protected.
     */
    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    public CommandNode<S> build() {
        return nodo(literal, null, null);
    }
}
