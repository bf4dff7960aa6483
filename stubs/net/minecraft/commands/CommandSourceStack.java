// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console),
// with its permission level; replies go to the player's chat, or are kept for the console.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    /**
     * Console replies are kept in this list, unlike Minecraft, where replies to the server console
     * go to the server log.
     */
    public final List<Component> consoleMessages = new ArrayList<>();
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;

    private CommandSourceStack(ServerLevel level, ServerPlayer player, int permissionLevel) {
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player.serverLevel(), player, -1);
    }

    /** The server console has the highest permission level. */
    public static CommandSourceStack console(ServerLevel level) {
        return new CommandSourceStack(level, null, 4);
    }

    public boolean hasPermission(int level) {
        return player != null ? player.hasPermissions(level) : permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /**
     * The allowLogging flag is ignored here; in Minecraft a true value also sends the message to
     * operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        reply(message.get());
    }

    public void sendFailure(Component message) {
        reply(Component.literal("").append(message).withStyle(ChatFormatting.RED));
    }

    private void reply(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            consoleMessages.add(message);
        }
    }
}
