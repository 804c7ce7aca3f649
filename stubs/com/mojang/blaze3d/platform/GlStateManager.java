package com.mojang.blaze3d.platform;

/** Stand-in de com.mojang.blaze3d.platform.GlStateManager: solo lo que el mod usa. */
public class GlStateManager {
    /**
     * One constant per enum here.
     */
    public enum SourceFactor { SRC_ALPHA }

    public enum DestFactor { ONE }
}
