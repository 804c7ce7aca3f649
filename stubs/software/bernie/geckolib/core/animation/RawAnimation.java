package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/** Stand-in de software.bernie.geckolib.core.animation.RawAnimation: solo lo que el mod usa. */
public final class RawAnimation {
    /** Los pasos, en orden: "bucle <nombre>" o "una <nombre>". */
    public final List<String> pasos = new ArrayList<>();

    private RawAnimation() { }

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenLoop(String animationName) {
        pasos.add("bucle " + animationName);
        return this;
    }

    public RawAnimation thenPlay(String animationName) {
        pasos.add("una " + animationName);
        return this;
    }
}
