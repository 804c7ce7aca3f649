/*
 * Pair has no equals or hashCode here, so two pairs with equal values compare by identity, unlike
 * DataFixerUpper's Pair.
 */
package com.mojang.datafixers.util;

/** Stand-in de com.mojang.datafixers.util.Pair: un par de valores. */
public class Pair<F, S> {
    private final F primero;
    private final S segundo;

    private Pair(F primero, S segundo) {
        this.primero = primero;
        this.segundo = segundo;
    }

    public static <F, S> Pair<F, S> of(F primero, S segundo) {
        return new Pair<>(primero, segundo);
    }

    public F getFirst() { return primero; }

    public S getSecond() { return segundo; }
}
