package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.event.entity.player.PlayerEvent: solo lo que el mod usa. */
public class PlayerEvent extends Event {
    private final Player player;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    /** La velocidad de romper un bloque; los oyentes cambian la nueva. */
    public static class BreakSpeed extends PlayerEvent {
        private final float original;
        private float nueva;

        /**
         * The block state is dropped, and unlike Forge, BreakSpeed here is not cancelable and has
         * no getState.
         */
        public BreakSpeed(Player player, BlockState estado, float original) {
            super(player);
            this.original = original;
            this.nueva = original;
        }

        public float getOriginalSpeed() {
            return original;
        }

        public float getNewSpeed() {
            return nueva;
        }

        public void setNewSpeed(float velocidad) {
            nueva = velocidad;
        }
    }
}
