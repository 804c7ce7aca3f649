package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.client.renderer.LevelRenderer: solo lo que el mod usa. */
public class LevelRenderer {
    /** getLightColor: sin luces simuladas, todo a pleno. */
    public static int m_109541_(Level mundo, BlockPos pos) {
        return LightTexture.m_109885_(15, 15);
    }
}
