// Stand-in for Forge's TickEvent: LevelTickEvent is posted on the game bus at the START and at the
// END of each level's tick.
package net.minecraftforge.event;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public final class TickEvent {
    private TickEvent() {
    }

    public enum Phase {
        START, END
    }

    public static class LevelTickEvent extends Event {
        public final Phase phase;
        public final Level level;

        public LevelTickEvent(Phase phase, Level level) {
            this.phase = phase;
            this.level = level;
        }
    }
}
