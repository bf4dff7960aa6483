/*
 * Decides whether a wreck can still be put out and performs the extinguish for a player.
 * extinguishLookedAt finds the managed entity in the player's view and hands it to extinguish.
 * extinguish runs the eligibility checks, applies the vehicle hook and then plays particles and a
 * sound. The player gets an action-bar message on every outcome.
 */
package com.quavovik.sbwpersistentwrecks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public final class SbwpwWreckExtinguisher {
    /**
     * The reach in blocks passed to lookedAtManaged.
     */
    private static final double LOOK_DISTANCE = 7.0;

    private SbwpwWreckExtinguisher() {
    }

    /**
     * Detached parts never qualify. COOLING qualifies only while its fire has not yet been
     * suppressed. A NORMAL phase qualifies only when reflection reports that the entity is both a
     * vehicle and a wreck.
     */
    public static boolean canExtinguish(Entity entity) {
        if (!SbwpwWreckRemover.canRemove(entity) || SbwpwWreckData.isDetachedPart(entity)) {
            return false;
        }
        SbwpwPhase phase = SbwpwWreckData.phase(entity);
        if (phase == SbwpwPhase.ORIGINAL_SBW_WRECK || phase == SbwpwPhase.EXTENDED_BURNING) {
            return true;
        }
        if (phase == SbwpwPhase.COOLING && !SbwpwWreckData.fireSuppressed(entity)) {
            return true;
        }
        return phase == SbwpwPhase.NORMAL
                && SbwpwVehicleReflection.isSbwVehicle(entity)
                && SbwpwVehicleReflection.isWreck(entity);
    }

    public static boolean extinguish(ServerPlayer player, Entity target) {
        if (!SbwpwWreckRemover.canRemove(target)) {
            player.displayClientMessage(Component.literal("Only burning Superb Warfare wrecks can be extinguished."), true);
            return false;
        }
        // This refusal covers every entity that passes canRemove but fails canExtinguish,
        // including detached parts and cooled wrecks, even though its message only says "already
        // cooling".
        if (!canExtinguish(target)) {
            player.displayClientMessage(Component.literal("This wreck is already cooling.").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        SbwpwVehicleHooks.extinguish(target);
        // The effects need a ServerLevel, so they are skipped when the level is anything else.
        if (target.level() instanceof ServerLevel level) {
            playExtinguishEffects(level, target);
        }
        player.displayClientMessage(Component.literal("Wreck fire suppressed. Cooling phase started.").withStyle(ChatFormatting.AQUA), true);
        return true;
    }

    public static boolean extinguishLookedAt(ServerPlayer player) {
        Entity target = SbwpwVehicleHooks.lookedAtManaged(player, LOOK_DISTANCE);
        if (target == null) {
            player.displayClientMessage(Component.literal("No burning wreck in view.").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        return extinguish(player, target);
    }

    private static void playExtinguishEffects(ServerLevel level, Entity target) {
        // The spread scales with the bounding box and has a floor. A width of 4 gives 1.8, while a
        // width of 1 gives 0.45 and is raised to 0.75.
        double spreadX = Math.max(0.75, target.getBbWidth() * 0.45);
        double spreadY = Math.max(0.45, target.getBbHeight() * 0.45);
        double y = target.getY() + Math.max(0.35, target.getBbHeight() * 0.45);
        level.sendParticles(ParticleTypes.POOF, target.getX(), y, target.getZ(), 26, spreadX, spreadY, spreadX, 0.02);
        level.sendParticles(SbwpwPlatform.extinguisherFoamParticle(), target.getX(), y + 0.1, target.getZ(), 18,
                spreadX * 0.6, spreadY * 0.35, spreadX * 0.6, 0.012);
        // With a null player, the sound is played to every nearby player.
        level.playSound(null, target.getX(), y, target.getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.9F, 1.0F);
    }
}
