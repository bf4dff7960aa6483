// Stand-in for Minecraft's ServerPlayer: keeps every message it receives, in order, so that a run
// can print them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final List<Message> messages = new ArrayList<>();
    private final int permissionLevel;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean hasPermissions(int level) {
        // Fixed at construction here, while the game asks the server for the player's permission
        // level.
        return permissionLevel >= level;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        // Only records the message, where the game sends it to the client.
        messages.add(new Message(actionBar, message));
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(new Message(false, message));
    }

    public record Message(boolean actionBar, Component text) {
        @Override
        public String toString() {
            return (actionBar ? "[action bar] " : "[chat] ") + text.getString();
        }
    }
}
