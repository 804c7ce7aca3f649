package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** Stand-in de com.mojang.blaze3d.systems.RenderSystem: solo lo que el mod usa. Sin GPU: todo es no-op salvo runAsFancy. */
public class RenderSystem {
    /** Corre el dibujo tal cual (con graficos "fancy"). */
    public static void runAsFancy(Runnable dibujo) {
        dibujo.run();
    }

    /**
     * All the state calls from here down are empty here; in the game, RenderSystem changes GL
     * state with them.
     */
    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void setShaderTexture(int unidad, ResourceLocation textura) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.SourceFactor origen, GlStateManager.DestFactor destino) {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean escribir) {
    }

    public static void clear(int bits, boolean enOsx) {
    }
}
