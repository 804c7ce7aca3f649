package com.mojang.blaze3d.vertex;

/** Stand-in de com.mojang.blaze3d.vertex.VertexFormat: solo lo que el mod usa. */
public class VertexFormat {
    /**
     * Only QUADS exists here; the game's Mode has more values.
     */
    public enum Mode { QUADS }
}
