package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** Stand-in de net.minecraft.sounds.SoundEvents: los sonidos que el mod toca, con el tipo con que los usa. */
public class SoundEvents {
    /**
     * Unlike the game's, these sound events carry no id and are told apart only by identity.
     */
    public static final SoundEvent f_11699_ = new SoundEvent();
    public static final SoundEvent f_11713_ = new SoundEvent();
    public static final SoundEvent f_11749_ = new SoundEvent();
    public static final SoundEvent f_11871_ = new SoundEvent();
    public static final SoundEvent f_11889_ = new SoundEvent();
    public static final SoundEvent f_11894_ = new SoundEvent();
    public static final SoundEvent f_12019_ = new SoundEvent();
    public static final SoundEvent f_12275_ = new SoundEvent();
    public static final SoundEvent f_12496_ = new SoundEvent();
    public static final SoundEvent f_12507_ = new SoundEvent();
    public static final SoundEvent f_12513_ = new SoundEvent();
    public static final SoundEvent f_12554_ = new SoundEvent();
    public static final SoundEvent f_144243_ = new SoundEvent();
    public static final SoundEvent f_215762_ = new SoundEvent();
    public static final SoundEvent f_276532_ = new SoundEvent();
    public static final Holder.Reference<SoundEvent> f_12215_ = Holder.Reference.de(new SoundEvent());
    public static final Holder.Reference<SoundEvent> f_12490_ = Holder.Reference.de(new SoundEvent());
}
