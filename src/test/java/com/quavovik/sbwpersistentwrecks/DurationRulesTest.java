/*
 * Measures how many ticks spraying and defusing a wreck take for different vehicle ids and max
 * healths. The two real SBW ids get their own times, and the other ids follow their max health.
 * Each wreck is built at zero health from SBW's VehicleEntity, 30 blocks further along X than the
 * last, with the shared player five blocks in front holding the extinguisher or the defuser.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModEntities;
import com.atsuishio.superbwarfare.init.ModItems;

import host.StandInServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

class DurationRulesTest {
    @TempDir
    static Path run;
    static StandInServer server;
    static ServerPlayer player;
    /**
     * The map is mutable so a new id gets an entity type on first use and reuses it afterwards; it
     * starts with SBW's real M1A2 type.
     */
    static final Map<String, EntityType<VehicleEntity>> TYPES = new HashMap<>(Map.of("m_1a_2", ModEntities.M_1A_2));
    static int x;

    @BeforeAll
    static void start() {
        // A one-second burn followed by 600 seconds of cooling lets the cooling test reach cooling
        // quickly and stay there. The 2-to-12-second defuser bounds span 40 to 240 ticks, and
        // secondary explosions are off.
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "[general]\nextendedBurnDurationSeconds = 1\n"
                + "coolingDurationSeconds = 600\ndefuserMinDurationSeconds = 2\ndefuserMaxDurationSeconds = 12\n"
                + "[effects]\nenableSecondaryExplosions = false\n");
        player = TestWorld.op(server);
    }

    /** A fresh wreck 5 blocks in front of the player, who holds the given item. */
    static VehicleEntity wreck(String name, float maxHealth, boolean extinguisher) {
        // Moving 30 blocks for each wreck keeps every new wreck away from the earlier ones.
        x += 30;
        EntityType<VehicleEntity> type = TYPES.computeIfAbsent(name, n -> new EntityType<>(new ResourceLocation("superbwarfare", n), 3, 2));
        VehicleEntity wreck = new VehicleEntity(type, server.level, maxHealth);
        wreck.setPos(x, 0, 0);
        wreck.setHealth(0);
        server.level.addFreshEntity(wreck);
        player.setPos(x, 0, -5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(extinguisher
                ? BuiltInRegistries.ITEM.getOptional(new ResourceLocation("sbwpersistentwrecks", "fire_extinguisher")).orElseThrow()
                : ModItems.DEFUSER));
        return wreck;
    }

    static int ticksUntil(BooleanSupplier done) {
        // Gives up after 400 ticks and returns -1, which fails any expected count.
        for (int ticks = 1; ticks <= 400; ticks++) {
            server.tick();
            if (done.getAsBoolean()) {
                return ticks;
            }
        }
        return -1;
    }

    @ParameterizedTest
    @CsvSource({"m_1a_2, 800, 125, 240", "cargo_truck, 800, 55, 130", "odd_mid, 500, 90, 180",
            "odd_small, 100, 50, 100", "odd_other, 200, 75, 150"})
    void sprayAndDefuseTimesFollowIdentityThenMaxHealth(String name, float maxHealth, int sprayTicks, int defuseTicks) {
        VehicleEntity burning = wreck(name, maxHealth, true);
        server.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(sprayTicks, ticksUntil(() -> SbwpwWreckData.fireSuppressed(burning)));
        // The sprayed wreck is discarded so it cannot be targeted when the next one is salvaged.
        burning.discard();
        VehicleEntity salvaged = wreck(name, maxHealth, false);
        server.interact(player, InteractionHand.MAIN_HAND, salvaged);
        assertEquals(defuseTicks, ticksUntil(salvaged::isRemoved));
    }

    @Test
    void coolingWreckTakesThirtySprayTicks() {
        VehicleEntity tank = wreck("m_1a_2", 800, true);
        // 130 ticks get past the one-second extended burn, so the tank is now cooling with most of
        // its 600 seconds left.
        server.tick(130);
        assertEquals(SbwpwPhase.COOLING, SbwpwWreckData.phase(tank));
        server.useItem(player, InteractionHand.MAIN_HAND);
        // A cooling M1A2 needs only 30 spray ticks, against 125 while it is still burning.
        assertEquals(30, ticksUntil(() -> SbwpwWreckData.fireSuppressed(tank)));
    }
}
