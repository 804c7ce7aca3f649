package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** Stand-in de software.bernie.geckolib.core.animation.AnimationProcessor: solo lo que el mod usa. */
public class AnimationProcessor {
    /** El modelo que se anima ahora (lo fija GeoModel.getBakedModel). */
    public BakedGeoModel modelo;

    /** null si el modelo no tiene ese hueso. */
    public CoreGeoBone getBone(String boneName) {
        return modelo == null ? null : modelo.getBone(boneName).orElse(null);
    }
}
