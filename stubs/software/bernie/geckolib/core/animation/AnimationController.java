package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/** Stand-in de software.bernie.geckolib.core.animation.AnimationController: solo lo que el mod usa.
 * Sin fotogramas clave: guarda la animación pedida. */
public class AnimationController<T extends GeoAnimatable> {
    private final AnimationStateHandler<T> manejador;
    /** La animación pedida en el último cuadro; null si el manejador dio STOP. */
    public RawAnimation animacion;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        manejador = animationHandler;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        animacion = rawAnimation;
    }

    /**
     * Speed and reset are ignored because no keyframes run here; in GeckoLib they change playback.
     */
    public void setAnimationSpeed(double speed) { }

    public void forceAnimationReset() { }

    /** Anfitrión: un cuadro, con un AnimationState nuevo. */
    public void correr(AnimationState<T> estado) {
        estado.controlador = this;
        if (manejador.handle(estado) == PlayState.STOP) animacion = null;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
