package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/** Stand-in de software.bernie.geckolib.core.animation.AnimationState: solo lo que el mod usa. */
public class AnimationState<T extends GeoAnimatable> {
    private final float partialTick;
    AnimationController<T> controlador;

    /**
     * GeckoLib's constructor also takes the animatable, limb swings and isMoving.
     */
    public AnimationState(float partialTick) {
        this.partialTick = partialTick;
    }

    public float getPartialTick() { return partialTick; }

    public AnimationController<T> getController() { return controlador; }

    public PlayState setAndContinue(RawAnimation animation) {
        controlador.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
