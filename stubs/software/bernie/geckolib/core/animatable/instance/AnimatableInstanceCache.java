package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** Stand-in de software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache: solo lo que
 * el mod usa. Un AnimatableManager por id de instancia, creado al pedirlo. */
public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager> gestores = new HashMap<>();

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }

    public AnimatableManager getManagerForId(long uniqueId) {
        return gestores.computeIfAbsent(uniqueId, k -> new AnimatableManager(animatable));
    }
}
