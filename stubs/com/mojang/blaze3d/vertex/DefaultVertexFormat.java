package com.mojang.blaze3d.vertex;

/** Stand-in de com.mojang.blaze3d.vertex.DefaultVertexFormat: solo lo que el mod usa. */
public class DefaultVertexFormat {
    /** PARTICLE. */
    public static final VertexFormat f_85813_ = new VertexFormat();
    /** POSITION_COLOR. */
    public static final VertexFormat f_85815_ = new VertexFormat();
    /** POSITION_TEX_COLOR. */
    public static final VertexFormat f_85819_ = new VertexFormat();
}
