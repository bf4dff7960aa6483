/*
 * Builds the /sbwpw command tree and routes each subcommand to a small handler that finds managed
 * wrecks through SbwpwVehicleHooks, acts on them, and reports back through the command source.
 * Handlers that need a player call getPlayerOrException, so they throw a syntax exception when run
 * from a non-player source, while remove all works from the source's level alone. On success each
 * handler returns 1 or a removal count, and it returns 0 when nothing was found; that value
 * becomes the command's result.
 */
package com.quavovik.sbwpersistentwrecks;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Command tree for inspecting and managing persistent wrecks. */
public final class SbwpwCommands {
    private SbwpwCommands() {}

    /** Registers the `/sbwpw` command. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only info has no requires check. Reload, remove and extinguish each demand permission
        // level 2, and because the check sits on the literal node, it also hides every child below
        // it from lower-level sources.
        dispatcher.register(Commands.literal("sbwpw")
                .then(Commands.literal("reload")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {
                            // The true flag also broadcasts this message to other operators who
                            // have admin feedback enabled.
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "SBWPW server config values re-read from the active config spec."), true);
                            return 1;
                        }))
                .then(Commands.literal("info").executes(context -> info(context.getSource())))
                .then(Commands.literal("remove")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("nearest").executes(context -> removeNearest(context.getSource())))
                        .then(Commands.literal("radius").then(Commands.argument("blocks", DoubleArgumentType.doubleArg(0, 512))
                                .executes(context -> removeRadius(context.getSource(), DoubleArgumentType.getDouble(context, "blocks")))))
                        .then(Commands.literal("all").executes(context -> removeAll(context.getSource()))))
                .then(Commands.literal("extinguish")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("nearest").executes(context -> extinguishNearest(context.getSource())))));
    }

    /** Reports the persistent-wreck state of the managed vehicle the player is looking at. */
    private static int info(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Searches up to 96 blocks along the player's view. A null result means no managed entity
        // was hit, and it is reported as a failure with result 0.
        Entity entity = SbwpwVehicleHooks.lookedAtManaged(player, 96);
        if (entity == null) {
            source.sendFailure(Component.literal("No managed wreck found in view."));
            return 0;
        }
        // Each field goes out as its own line with broadcast off, so only the caller sees the
        // report.
        source.sendSuccess(() -> Component.literal("Entity type: " + SbwpwWreckData.entityType(entity)), false);
        source.sendSuccess(() -> Component.literal("UUID: " + SbwpwWreckData.entityUuid(entity)), false);
        source.sendSuccess(() -> Component.literal("Phase: " + SbwpwWreckData.phase(entity)), false);
        source.sendSuccess(() -> Component.literal("Original white bar expired: " + SbwpwWreckData.originalExpired(entity)), false);
        source.sendSuccess(() -> Component.literal("Remaining extended burn ticks: " + SbwpwWreckData.extendedTicks(entity)), false);
        source.sendSuccess(() -> Component.literal("Remaining cooling ticks: " + SbwpwWreckData.coolingTicks(entity)), false);
        source.sendSuccess(() -> Component.literal("Cooled wreck age ticks: " + SbwpwWreckData.cooledAge(entity)), false);
        source.sendSuccess(() -> Component.literal("Cleanup eligible: " + SbwpwWreckData.cleanupEligible(entity)), false);
        return 1;
    }

    private static int removeNearest(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // Uses the same 96-block limit as info but picks the wreck by proximity rather than line
        // of sight.
        Entity entity = SbwpwVehicleHooks.nearestManaged(player, 96);
        if (entity == null) {
            source.sendFailure(Component.literal("No managed wreck found nearby."));
            return 0;
        }
        // discard removes the entity outright instead of killing it.
        entity.discard();
        source.sendSuccess(() -> Component.literal("Removed nearest managed wreck."), true);
        return 1;
    }

    private static int removeRadius(CommandSourceStack source, double radius) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The count is both reported and returned, so a radius with no wrecks still succeeds, with
        // result 0.
        int count = SbwpwVehicleHooks.removeRadius(player, radius);
        source.sendSuccess(() -> Component.literal("Removed " + count + " managed wreck(s)."), true);
        return count;
    }

    private static int removeAll(CommandSourceStack source) {
        // Takes the source's level rather than a player, so this works from the console or a
        // command block and affects only that dimension.
        ServerLevel level = source.getLevel();
        int count = SbwpwVehicleHooks.removeAllInDimension(level);
        source.sendSuccess(() -> Component.literal("Removed " + count + " managed wreck(s) in this dimension."), true);
        return count;
    }

    private static int extinguishNearest(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        Entity entity = SbwpwVehicleHooks.nearestManaged(player, 96);
        if (entity == null) {
            source.sendFailure(Component.literal("No managed wreck found nearby."));
            return 0;
        }
        // The hooks do the extinguishing; the message tells the caller the wreck has moved into
        // cooling.
        SbwpwVehicleHooks.extinguish(entity);
        source.sendSuccess(() -> Component.literal("Moved nearest managed wreck into cooling."), true);
        return 1;
    }
}
