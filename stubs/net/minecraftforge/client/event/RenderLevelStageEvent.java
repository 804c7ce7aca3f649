package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.client.event.RenderLevelStageEvent: solo lo que el mod usa. */
public class RenderLevelStageEvent extends Event {
    /** En Forge son constantes de una clase; el mod solo las compara con ==. */
    public enum Stage { AFTER_SKY, AFTER_ENTITIES }

    private static final Frustum TODO = new Frustum();

    private final Stage stage;
    private final PoseStack poseStack;
    private final float partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, float partialTick, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public Camera getCamera() {
        return camera;
    }

    public Frustum getFrustum() {
        return TODO;
    }

    /** Hace de net.minecraft.client.renderer.culling.Frustum (el mod no lo nombra): aqui todo se ve. */
    public static class Frustum {
        /**
         * Always true, unlike the game's frustum, which tests the box against the camera's view.
         */
        public boolean m_113029_(AABB caja) {
            return true;
        }
    }
}
