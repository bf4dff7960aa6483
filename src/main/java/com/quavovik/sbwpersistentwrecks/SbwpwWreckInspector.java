/*
 * Produces a chat report for a destroyed vehicle the player points at or passes in. The report
 * covers type, salvage class and yield, phase status, remaining burn or cooling time, and the
 * secondary-explosion outlook. The lines are built from stored wreck data, the salvage preview and
 * config. The explosion chance is estimated from the configured base chance times a multiplier,
 * which is picked from the entity's type and class names or, failing that, from its maximum
 * health.
 */
package com.quavovik.sbwpersistentwrecks;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class SbwpwWreckInspector {
    private SbwpwWreckInspector() {
    }

    /**
     * The salvage preview, status and risk are all computed before any message is sent. The report
     * is sent as chat lines, and a short action-bar note points the player to them.
     */
    public static boolean inspect(ServerPlayer player, Entity target) {
        if (!SbwpwWreckRemover.canRemove(target)) {
            player.displayClientMessage(Component.literal("Only destroyed Superb Warfare vehicles can be inspected."), true);
            return false;
        }
        SbwpwSalvage.SalvagePreview salvage = SbwpwSalvage.preview(target);
        StatusLine status = status(target);
        RiskLine risk = secondaryExplosionRisk(target);

        player.sendSystemMessage(Component.literal("Superb Warfare Wreck Scan").withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(field("Vehicle", vehicleType(target), ChatFormatting.WHITE));
        player.sendSystemMessage(field("Class", salvage.wreckClass(), ChatFormatting.AQUA));
        player.sendSystemMessage(field("Status", status.text(), status.color()));
        player.sendSystemMessage(field("Burn time", burnTime(target), ChatFormatting.YELLOW));
        player.sendSystemMessage(field(
                "Salvage",
                salvage.yield() + " yield, common 100%, rare " + salvage.rarePartsChancePercent() + "%",
                ChatFormatting.GREEN
        ));
        player.sendSystemMessage(field("Secondary explosion", risk.text(), risk.color()));
        player.displayClientMessage(Component.literal("Wreck scan complete. Details in chat.").withStyle(ChatFormatting.AQUA), true);
        return true;
    }

    public static boolean inspectLookedAt(ServerPlayer player, double distance) {
        Entity target = SbwpwVehicleHooks.lookedAtManaged(player, distance);
        // canRemove is also checked inside inspect. Checking it here as well means any invalid
        // target gets the "no wreck in view" message instead.
        if (target == null || !SbwpwWreckRemover.canRemove(target)) {
            player.displayClientMessage(Component.literal("No destroyed wreck in view.").withStyle(ChatFormatting.GRAY), true);
            return false;
        }
        return inspect(player, target);
    }

    private static MutableComponent field(String label, String value, ChatFormatting valueColor) {
        MutableComponent component = Component.literal(" - " + label + ": ").withStyle(ChatFormatting.GRAY);
        component.append(Component.literal(value).withStyle(valueColor));
        return component;
    }

    /**
     * Prefers the type recorded when the wreck was marked, and falls back to the live registry id,
     * or to the type's toString when the registry returns no key.
     */
    private static String vehicleType(Entity target) {
        String stored = SbwpwWreckData.entityType(target);
        if (stored != null && !stored.isBlank()) {
            return stored;
        }
        ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        return key == null ? target.getType().toString() : key.toString();
    }

    private static StatusLine status(Entity target) {
        // Checked before the switch, because the switch alone would label a suppressed cooling
        // wreck as "Cooling wreck".
        if (SbwpwWreckData.phase(target) == SbwpwPhase.COOLING && SbwpwWreckData.fireSuppressed(target)) {
            return new StatusLine("Fire suppressed", ChatFormatting.GREEN);
        }
        return switch (SbwpwWreckData.phase(target)) {
            case ORIGINAL_SBW_WRECK -> new StatusLine("Destroyed, original SBW burn active", ChatFormatting.RED);
            case EXTENDED_BURNING -> new StatusLine("Burning wreck", ChatFormatting.RED);
            case COOLING -> new StatusLine("Cooling wreck", ChatFormatting.YELLOW);
            case COOLED_WRECK -> new StatusLine("Cooled wreck", ChatFormatting.DARK_GRAY);
            case NORMAL -> new StatusLine("Destroyed wreck", ChatFormatting.GRAY);
        };
    }

    private static String burnTime(Entity target) {
        if (SbwpwWreckData.phase(target) == SbwpwPhase.COOLING && SbwpwWreckData.fireSuppressed(target)) {
            return "Suppressed; no active smoke";
        }
        return switch (SbwpwWreckData.phase(target)) {
            case ORIGINAL_SBW_WRECK -> "Original white bar still active";
            case EXTENDED_BURNING -> time(SbwpwWreckData.extendedTicks(target)) + " extended fire left";
            case COOLING -> time(SbwpwWreckData.coolingTicks(target)) + " cooling smoke left";
            case COOLED_WRECK -> "None";
            case NORMAL -> "Unknown";
        };
    }

    /**
     * The checks run in order, and the first that applies wins: disabled in config, already
     * resolved, no longer burning, already rolled, and otherwise a fresh estimate.
     */
    private static RiskLine secondaryExplosionRisk(Entity target) {
        SbwpwConfigView config = SbwpwPlatform.config();
        if (!config.enableSecondaryExplosions()) {
            return new RiskLine("Disabled", ChatFormatting.DARK_GRAY);
        }
        if (SbwpwWreckData.secondaryExplosionDone(target)) {
            return new RiskLine("Resolved", ChatFormatting.GREEN);
        }
        SbwpwPhase phase = SbwpwWreckData.phase(target);
        if (phase == SbwpwPhase.COOLING || phase == SbwpwPhase.COOLED_WRECK) {
            return new RiskLine("Low; wreck is no longer actively burning", ChatFormatting.GREEN);
        }
        if (SbwpwWreckData.secondaryExplosionRolled(target)) {
            int triggerRemaining = SbwpwWreckData.secondaryExplosionTriggerRemainingTicks(target);
            // The window opens when the extended counter falls to the trigger value. For example,
            // 600 extended ticks left and a trigger of 200 gives 400 ticks, shown as "20s".
            int untilWindow = Math.max(0, SbwpwWreckData.extendedTicks(target) - triggerRemaining);
            return new RiskLine("Armed; possible in about " + time(untilWindow), ChatFormatting.RED);
        }
        double baseChance = config.secondaryExplosionChance();
        double multiplier = secondaryExplosionChanceMultiplier(target);
        // For example, a base of 0.1 times a tank's 2.4 gives 0.24, which is 24%, which is Medium.
        // A base of 0.15 gives 36%, which is High. The product is clamped to 0–1 first.
        double chance = clamp01(baseChance * multiplier);
        int percent = (int) Math.round(chance * 100.0);
        ChatFormatting color = percent >= 25 ? ChatFormatting.RED : percent >= 12 ? ChatFormatting.YELLOW : ChatFormatting.GREEN;
        String tier = percent >= 25 ? "High" : percent >= 12 ? "Medium" : "Low";
        if (phase == SbwpwPhase.ORIGINAL_SBW_WRECK) {
            return new RiskLine(tier + " after white bar expires (" + percent + "%)", color);
        }
        return new RiskLine(tier + " (" + percent + "%)", color);
    }

    private static String time(int ticks) {
        // Rounds up to whole seconds. For example, 1 and 20 ticks both give 1s, 21 ticks gives 2s,
        // 1300 ticks gives 65s shown as "1m 5s", and 1200 ticks gives "1m". Negative ticks give
        // 0s.
        int seconds = Math.max(0, (ticks + 19) / 20);
        if (seconds >= 60) {
            int minutes = seconds / 60;
            int remaining = seconds % 60;
            return remaining == 0 ? minutes + "m" : minutes + "m " + remaining + "s";
        }
        return seconds + "s";
    }

    /**
     * Substring matching where the first matching group wins. "tank" catches any id containing it,
     * and an id matching both "rocket" and "truck" gets 2.0. Maximum health is used only when no
     * name matches, and a non-finite health skips straight to 1.0. For example, 500 gives 1.6, 100
     * gives 0.75, and 200 gives 1.0.
     */
    private static double secondaryExplosionChanceMultiplier(Entity entity) {
        String identity = identity(entity);
        if (containsAny(identity, "m_1a_2", "t_90a", "ztz_99a", "prism_tank", "kv_16", "plz_05", "tank")) {
            return 2.4;
        }
        if (containsAny(identity, "bmp_2", "bradley", "lav_150", "lav_25", "lav_ad")) {
            return 1.8;
        }
        if (containsAny(identity, "a_10a", "mi_28", "ah_6", "ju_87", "bl_132", "yx_100")) {
            return 1.7;
        }
        if (containsAny(identity, "rocket", "tow", "hmg", "annihilator", "laser_tower", "waveforce_tower",
                "hpj_11", "mk_42", "mle_1934", "type_63", "tom_6")) {
            return 2.0;
        }
        if (containsAny(identity, "drone", "swarm_drone")) {
            return 1.3;
        }
        if (containsAny(identity, "truck", "pick_up", "pickup", "speedboat", "boat")) {
            return 0.65;
        }
        float maxHealth = SbwpwVehicleReflection.maxHealth(entity);
        if (Float.isFinite(maxHealth)) {
            if (maxHealth >= 700.0F) {
                return 2.2;
            }
            if (maxHealth >= 400.0F) {
                return 1.6;
            }
            if (maxHealth <= 120.0F) {
                return 0.75;
            }
        }
        return 1.0;
    }

    /**
     * Joins the stored or registry type, the live type's toString and the Java class name,
     * lowercased with Locale.ROOT so the lowercase needles match whatever the case or locale.
     */
    private static String identity(Entity entity) {
        return (vehicleType(entity) + " " + entity.getType() + " " + entity.getClass().getName())
                .toLowerCase(Locale.ROOT);
    }

    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the product of base chance and multiplier within 0 to 1, so the shown percentage never
     * goes above 100 or below 0.
     */
    private static double clamp01(double value) {
        if (value < 0.0) {
            return 0.0;
        }
        return value > 1.0 ? 1.0 : value;
    }

    private record StatusLine(String text, ChatFormatting color) {
    }

    private record RiskLine(String text, ChatFormatting color) {
    }
}
