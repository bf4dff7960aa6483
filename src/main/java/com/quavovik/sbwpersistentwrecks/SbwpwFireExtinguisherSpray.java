/*
 * Runs the server side of spraying a fire extinguisher at a burning wreck, with one entry per
 * player UUID in a static map. start and tickUse create or refresh that player's ActiveSpray. Each
 * tick, tickUse finds the best wreck in a cone in front of a nozzle point and adds progress toward
 * a tick count for that target. When progress is full it calls SbwpwWreckExtinguisher.extinguish.
 * stop drops the entry at once, and prune drops stale entries. Particles, sounds and the
 * action-bar hint are throttled by game time modulo a small number.
 */
package com.quavovik.sbwpersistentwrecks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SbwpwFireExtinguisherSpray {
    /**
     * One map shared by every level, so each entry records its dimension and prune only acts on
     * entries for the level it is given.
     */
    private static final Map<UUID, ActiveSpray> ACTIVE = new HashMap<>();
    /**
     * Reach of the stream in blocks, used for the aim point, the ray end and the far limit of the
     * cone.
     */
    private static final double SPRAY_RANGE = 8.0D;
    private static final int BAR_SEGMENTS = 14;

    private SbwpwFireExtinguisherSpray() {
    }

    public static void start(ServerPlayer player, InteractionHand hand) {
        if (!SbwpwSbwItems.isFireExtinguisher(player.getItemInHand(hand))) {
            return;
        }

        ServerLevel level = (ServerLevel)player.level();
        // An entry may already exist from tickUse; both paths refresh dimension, hand and lastTick
        // the same way.
        ActiveSpray active = ACTIVE.computeIfAbsent(player.getUUID(), ignored -> new ActiveSpray(level.dimension(), hand));
        active.dimension = level.dimension();
        active.hand = hand;
        active.lastTick = level.getGameTime();
        // Zero means not yet set, so startedTick keeps the tick of the first start for this entry.
        if (active.startedTick == 0L) {
            active.startedTick = level.getGameTime();
        }
    }

    public static void tickUse(ServerPlayer player, InteractionHand hand) {
        if (!(player.level() instanceof ServerLevel level)
            || !SbwpwSbwItems.isFireExtinguisher(player.getItemInHand(hand))) {
            stop(player);
            return;
        }

        // tickUse can create the entry without start having been called.
        ActiveSpray active = ACTIVE.computeIfAbsent(player.getUUID(), ignored -> new ActiveSpray(level.dimension(), hand));
        active.dimension = level.dimension();
        active.hand = hand;
        active.lastTick = level.getGameTime();
        playSprayStream(level, player);

        Entity target = findSprayedWreck(player);
        if (target == null) {
            // Off target, progress decays 2 per tick down to 0, so brief misses cost a little
            // rather than everything. The target is kept until progress is gone, so coming back
            // to the same wreck is no switch.
            active.progressTicks = Math.max(0, active.progressTicks - 2);
            if (active.progressTicks == 0) {
                active.targetId = null;
                active.requiredTicks = 0;
            }
            // The hint is sent to the action bar every tenth game tick instead of every tick.
            if (level.getGameTime() % 10L == 0L) {
                player.displayClientMessage(Component.literal("Spraying extinguisher - aim at burning wreck")
                    .withStyle(ChatFormatting.GRAY), true);
            }
            playSpraySound(level, player, false);
            return;
        }

        // Switching to a different wreck recomputes the required ticks and keeps a third of the
        // progress, so 60 becomes 20. For a fresh entry, 0 stays 0.
        if (active.targetId == null || !active.targetId.equals(target.getUUID())) {
            active.targetId = target.getUUID();
            active.requiredTicks = durationTicks(target);
            active.progressTicks = Math.max(0, active.progressTicks / 3);
        }

        // Adds one tick per on-target call, capped at requiredTicks. A cooling wreck (30 ticks)
        // needs 30 on-target ticks from zero.
        active.progressTicks = Math.min(active.requiredTicks, active.progressTicks + 1);
        playImpactEffects(level, player, target);
        showProgress(player, active);
        playSpraySound(level, player, true);

        if (active.progressTicks >= active.requiredTicks) {
            // The entry is removed before extinguishing, so any later tickUse starts from zero
            // with a new entry.
            ACTIVE.remove(player.getUUID());
            SbwpwWreckExtinguisher.extinguish(player, target);
            player.stopUsingItem();
        }
    }

    public static void stop(ServerPlayer player) {
        ACTIVE.remove(player.getUUID());
    }

    public static void prune(ServerLevel level) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        long gameTime = level.getGameTime();
        // First pass covers players in this level. It removes the entry if the player is in
        // another dimension, has not ticked for more than 6 game ticks, stopped using the item, or
        // no longer holds an extinguisher in the recorded hand.
        for (ServerPlayer player : level.players()) {
            ActiveSpray active = ACTIVE.get(player.getUUID());
            if (active == null) {
                continue;
            }

            if (!active.dimension.equals(level.dimension())
                || gameTime - active.lastTick > 6L
                || !player.isUsingItem()
                || !SbwpwSbwItems.isFireExtinguisher(player.getItemInHand(active.hand))) {
                ACTIVE.remove(player.getUUID());
            }
        }

        // Second pass catches entries whose player is no longer in this level's player list. An
        // entry for this dimension idle more than 80 ticks is dropped through the iterator, so the
        // map is not changed while iterating over it.
        Iterator<Map.Entry<UUID, ActiveSpray>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            ActiveSpray active = iterator.next().getValue();
            if (active.dimension.equals(level.dimension()) && gameTime - active.lastTick > 80L) {
                iterator.remove();
            }
        }
    }

    private static Entity findSprayedWreck(ServerPlayer player) {
        Vec3 start = nozzlePosition(player);
        Vec3 direction = sprayDirection(player, start);
        Vec3 end = start.add(direction.scale(SPRAY_RANGE));
        // Coarse pre-filter: the player's box stretched 8 blocks along the spray and grown 3
        // blocks each way, limited to entities canExtinguish accepts.
        AABB searchBox = player.getBoundingBox()
            .expandTowards(direction.scale(SPRAY_RANGE))
            .inflate(3.0D);

        Entity best = null;
        double bestScore = Double.MAX_VALUE;
        for (Entity entity : player.level().getEntities(player, searchBox, SbwpwWreckExtinguisher::canExtinguish)) {
            Vec3 center = entity.getBoundingBox().getCenter();
            Vec3 toCenter = center.subtract(start);
            // Distance of the wreck's centre along the stream. Centres behind 0.2 or past 8 blocks
            // are skipped.
            double along = toCenter.dot(direction);
            if (along < 0.2D || along > SPRAY_RANGE) {
                continue;
            }

            Vec3 nearestOnStream = start.add(direction.scale(along));
            double lateralSqr = center.distanceToSqr(nearestOnStream);
            // The cone widens 0.16 per block. For example, along 5 with width 4 gives 0.44 + 0.8 +
            // max(0.25, 0.32) = 1.56, so a centre up to 1.56 off the stream passes.
            double coneRadius = 0.44D + along * 0.16D + Math.max(0.25D, entity.getBbWidth() * 0.08D);
            // A ray through the box grown by 0.82 also counts, so a large wreck whose centre lies
            // outside the cone can still be hit.
            boolean directHit = entity.getBoundingBox().inflate(0.82D).clip(start, end).isPresent();
            if (!directHit && lateralSqr > coneRadius * coneRadius) {
                continue;
            }

            // Lower is better: nearer and more central wins. Along 3 with lateral 1.0 scores 4.8
            // and loses to along 4 on the stream at 4.0.
            double score = along + lateralSqr * 1.8D;
            if (score < bestScore) {
                bestScore = score;
                best = entity;
            }
        }

        return best;
    }

    private static void playSprayStream(ServerLevel level, ServerPlayer player) {
        var foam = SbwpwPlatform.extinguisherFoamParticle();
        Vec3 start = nozzlePosition(player);
        Vec3 direction = sprayDirection(player, start);
        Vec3 side = rightHandVector(player);
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
        // Sneaking sends 7 foam particles a tick instead of 5.
        int count = player.isShiftKeyDown() ? 7 : 5;
        for (int i = 0; i < count; i++) {
            double nozzleScatter = level.random.nextDouble() * 0.10D;
            Vec3 origin = start
                .add(direction.scale(nozzleScatter))
                .add(side.scale((level.random.nextDouble() - 0.5D) * 0.026D))
                .add(up.scale((level.random.nextDouble() - 0.5D) * 0.026D));
            double speed = 0.36D + level.random.nextDouble() * 0.12D;
            Vec3 wobble = side.scale((level.random.nextDouble() - 0.5D) * 0.034D)
                .add(up.scale((level.random.nextDouble() - 0.5D) * 0.032D));
            Vec3 velocity = direction.scale(speed).add(wobble);
            sendDirected(level, foam, origin, velocity);
        }

        // Every third tick, one puff of mist appears 1.8 to 3.4 blocks down the stream.
        if (level.getGameTime() % 3L == 0L) {
            Vec3 mistPos = start.add(direction.scale(1.8D + level.random.nextDouble() * 1.6D));
            level.sendParticles(ParticleTypes.POOF, mistPos.x, mistPos.y, mistPos.z,
                1, 0.12D, 0.08D, 0.12D, 0.012D);
        }
    }

    private static void playImpactEffects(ServerLevel level, ServerPlayer player, Entity target) {
        Vec3 start = nozzlePosition(player);
        Vec3 direction = sprayDirection(player, start);
        Vec3 end = start.add(direction.scale(SPRAY_RANGE));
        Vec3 center = target.getBoundingBox().getCenter();
        // Fallback impact distance is the centre's projection clamped to 0.35 to 8. It is used
        // when the ray misses the box grown by 0.42.
        double along = Math.max(0.35D, Math.min(SPRAY_RANGE, center.subtract(start).dot(direction)));
        Vec3 impact = target.getBoundingBox().inflate(0.42D).clip(start, end)
            .orElse(start.add(direction.scale(along)));

        var foam = SbwpwPlatform.extinguisherFoamParticle();
        for (int i = 0; i < 3; i++) {
            Vec3 bounce = new Vec3(
                (level.random.nextDouble() - 0.5D) * 0.12D,
                0.035D + level.random.nextDouble() * 0.045D,
                (level.random.nextDouble() - 0.5D) * 0.12D
            );
            sendDirected(level, foam, impact, bounce);
        }

        if (level.getGameTime() % 4L == 0L) {
            double width = Math.max(0.45D, target.getBbWidth() * 0.22D);
            level.sendParticles(ParticleTypes.SMOKE, impact.x, impact.y, impact.z,
                1, width, 0.10D, width, 0.002D);
        }
    }

    private static void playSpraySound(ServerLevel level, ServerPlayer player, boolean contact) {
        long tick = level.getGameTime();
        // Sound plays only on every seventh game tick. Contact is louder and lower pitched than
        // spraying into the air.
        if (tick % 7L != 0L) {
            return;
        }
        Vec3 pos = nozzlePosition(player);
        float volume = contact ? 0.42F : 0.30F;
        float pitch = contact ? 1.55F : 1.75F;
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS,
            volume, pitch + level.random.nextFloat() * 0.12F);
    }

    private static void showProgress(ServerPlayer player, ActiveSpray active) {
        // Fraction of work done, or 0 if requiredTicks is not positive. For 45 of 90 it is 0.5,
        // giving 7 of 14 bars filled and 50%.
        double progress = active.requiredTicks <= 0 ? 0.0D : (double)active.progressTicks / active.requiredTicks;
        int filled = Math.max(0, Math.min(BAR_SEGMENTS, (int)Math.round(progress * BAR_SEGMENTS)));
        int percent = (int)Math.round(progress * 100.0D);
        MutableComponent message = Component.literal("Extinguishing wreck ").withStyle(ChatFormatting.WHITE);
        message.append(Component.literal("[").withStyle(ChatFormatting.DARK_GRAY));
        message.append(Component.literal("|".repeat(filled)).withStyle(ChatFormatting.AQUA));
        message.append(Component.literal("|".repeat(BAR_SEGMENTS - filled)).withStyle(ChatFormatting.DARK_GRAY));
        message.append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY));
        message.append(Component.literal(percent + "%").withStyle(ChatFormatting.WHITE));
        player.displayClientMessage(message, true);
    }

    /**
     * Ticks of spraying needed. A cooling wreck takes 30. Otherwise substring checks on the
     * identity run in order (heavy 125, medium 95, light 55), so any identity containing "tank"
     * gets 125 first. Then max health is checked: 700 or more gives 90 plus 35 = 125, 400 or more
     * gives 90, 120 or less gives 50, and anything else, including non-finite health, gives 75.
     */
    private static int durationTicks(Entity target) {
        if (SbwpwWreckData.phase(target) == SbwpwPhase.COOLING) {
            return 30;
        }

        String identity = identity(target);
        if (containsAny(identity, "m_1a_2", "t_90a", "ztz_99a", "prism_tank", "kv_16", "plz_05", "tank")) {
            return 125;
        }
        if (containsAny(identity, "bmp_2", "bradley", "lav_150", "lav_25", "lav_ad", "annihilator", "laser_tower", "waveforce_tower", "hpj_11")) {
            return 95;
        }
        if (containsAny(identity, "truck", "speedboat", "boat", "pick_up", "pickup", "drone", "swarm_drone")) {
            return 55;
        }

        float maxHealth = SbwpwVehicleReflection.maxHealth(target);
        if (Float.isFinite(maxHealth)) {
            if (maxHealth >= 700.0F) {
                return 125;
            }
            if (maxHealth >= 400.0F) {
                return 90;
            }
            if (maxHealth <= 120.0F) {
                return 50;
            }
        }

        return 75;
    }

    private static Vec3 nozzlePosition(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle().normalize();
        Vec3 hand = rightHandVector(player);
        // Nozzle sits 0.64 forward along the look, 0.46 to the right-hand side and 0.34 below the
        // eye.
        return eye.add(look.scale(0.64D)).add(hand.scale(0.46D)).add(0.0D, -0.34D, 0.0D);
    }

    private static Vec3 sprayDirection(ServerPlayer player, Vec3 nozzle) {
        // Aims from the nozzle at the point 8 blocks along the eye's look, so the stream meets the
        // crosshair line at full range.
        Vec3 aim = player.getEyePosition().add(player.getLookAngle().normalize().scale(SPRAY_RANGE));
        return aim.subtract(nozzle).normalize();
    }

    private static Vec3 rightHandVector(ServerPlayer player) {
        double yaw = Math.toRadians(player.getYRot());
        // Horizontal unit vector from yaw only, ignoring pitch. At yaw 0 (facing +Z) it is (-1, 0,
        // 0).
        return new Vec3(-Math.cos(yaw), 0.0D, -Math.sin(yaw));
    }

    private static void sendDirected(ServerLevel level, ParticleOptions particle,
                                     Vec3 position, Vec3 velocity) {
        // With a count of 0, sendParticles spawns one particle and uses the offset as its motion
        // times the speed of 1.0, so velocity sets the particle's direction.
        level.sendParticles(particle, position.x, position.y, position.z,
            0, velocity.x, velocity.y, velocity.z, 1.0D);
    }

    private static String identity(Entity target) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        String storedType = SbwpwWreckData.entityType(target);
        String className = target.getClass().getName();
        // Joins the stored type, registry key and class name, lowercased, so one substring check
        // covers all three.
        return (storedType + " " + type + " " + className).toLowerCase(Locale.ROOT);
    }

    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private static final class ActiveSpray {
        private ResourceKey<Level> dimension;
        private InteractionHand hand;
        private UUID targetId;
        private int progressTicks;
        private int requiredTicks;
        private long startedTick;
        /**
         * Game tick of the latest start or tickUse call; prune compares it against the 6- and
         * 80-tick limits.
         */
        private long lastTick;

        private ActiveSpray(ResourceKey<Level> dimension, InteractionHand hand) {
            this.dimension = dimension;
            this.hand = hand;
        }
    }
}
