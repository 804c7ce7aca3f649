package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** Stand-in de software.bernie.geckolib.core.animation.AnimatableManager: solo lo que el mod usa. */
public class AnimatableManager {
    /** Los controladores, en el orden de registro. */
    public final List<AnimationController<?>> controles = new ArrayList<>();

    /** Registra los controladores del animable, una sola vez. */
    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(controles));
    }

    public static final class ControllerRegistrar {
        private final List<AnimationController<?>> controles;

        ControllerRegistrar(List<AnimationController<?>> controles) {
            this.controles = controles;
        }

        public void add(AnimationController<?> controller) {
            // Kept as a list, so controllers with the same name all stay, where GeckoLib keys them
            // by name.
            controles.add(controller);
        }
    }
}
