package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

/** Stand-in de software.bernie.geckolib.model.GeoModel: solo lo que el mod usa. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor procesador = new AnimationProcessor();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Del GeckoLibCache; null si no se cargó. Sus huesos pasan a ser los del procesador. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // A missing model gives null here, where GeckoLib throws.
        BakedGeoModel m = GeckoLibCache.getBakedModels().get(location);
        procesador.modelo = m;
        return m;
    }

    public AnimationProcessor getAnimationProcessor() {
        return procesador;
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) { }

    /** Anfitrión: corre los controladores de la instancia y luego setCustomAnimations. */
    @SuppressWarnings("unchecked")
    public void animar(T animatable, long id, float pt) {
        for (AnimationController<?> c : animatable.getAnimatableInstanceCache().getManagerForId(id).controles) {
            ((AnimationController<T>) c).correr(new AnimationState<>(pt));
        }
        setCustomAnimations(animatable, id, new AnimationState<>(pt));
    }
}
