package software.bernie.geckolib.util;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

/** Stand-in de software.bernie.geckolib.util.GeckoLibUtil: solo lo que el mod usa. */
public class GeckoLibUtil {
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        // This stub always builds a plain cache, whereas GeckoLib chooses a singleton or instanced
        // cache by animatable type.
        return new AnimatableInstanceCache(animatable);
    }
}
