package com.mojang.datafixers.util;

/** Stand-in de com.mojang.datafixers.util.Pair: solo el tipo, que es lo que el mod usa. */
public class Pair<F, S> {
}
