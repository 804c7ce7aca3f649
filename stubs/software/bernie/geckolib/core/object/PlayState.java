package software.bernie.geckolib.core.object;

/** Stand-in de software.bernie.geckolib.core.object.PlayState: solo lo que el mod usa. */
public enum PlayState {
    CONTINUE,
    STOP
}
