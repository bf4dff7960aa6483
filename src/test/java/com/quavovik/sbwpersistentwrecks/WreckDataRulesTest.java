/*
 * Checks low-level rules of SbwpwWreckData in one shared server: the once-per-game-time tick
 * claim, how an unreadable phase name is read back, and the health at which a finished wreck is
 * held. The server and player are shared, so the tests that add a tank discard it at the end,
 * leaving the level free for the other tests.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModEntities;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;

class WreckDataRulesTest {
    @TempDir
    static Path run;
    static StandInServer server;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        player = TestWorld.op(server);
    }

    @Test
    void managedTickIsClaimedOncePerGameTimeFromZeroOn() {
        // The tank is never added to the level. From game time 0 on, the first claim for a game
        // time returns true and a repeat for the same time returns false.
        VehicleEntity tank = new VehicleEntity(ModEntities.M_1A_2, server.level, 800);
        assertTrue(SbwpwWreckData.claimManagedTick(tank, 0));
        assertFalse(SbwpwWreckData.claimManagedTick(tank, 0));
        assertTrue(SbwpwWreckData.claimManagedTick(tank, 1));
        assertFalse(SbwpwWreckData.claimManagedTick(tank, 1));
    }

    @Test
    void unknownPhaseNameReadsAsNormal() {
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        server.tick();
        // The phase is stored as a string under Phase in the entity's sbwpersistentwrecks
        // persistent compound; overwriting it skips the normal phase changes.
        tank.getPersistentData().getCompound("sbwpersistentwrecks").putString("Phase", "BOGUS");
        server.runCommand(player, "sbwpw info");
        assertTrue(TestWorld.texts(player).contains("Phase: NORMAL"));
        // The next tick moves the managed wreck's NORMAL phase back to the original wreck.
        server.tick();
        assertEquals(SbwpwPhase.ORIGINAL_SBW_WRECK, SbwpwWreckData.phase(tank));
        tank.discard();
    }

    @ParameterizedTest
    @CsvSource({"800, -799.999", "10000000, -9999990"})
    void completedWreckHealthStaysJustAboveMinusMax(float maxHealth, float kept) {
        VehicleEntity wreck = new VehicleEntity(ModEntities.M_1A_2, server.level, maxHealth);
        // Placed at z 40, away from the origin where the other tanks in this class are placed.
        wreck.setPos(0, 0, 40);
        wreck.setHealth(0);
        server.level.addFreshEntity(wreck);
        // 100 ticks take the wreck through the white bar; each of the next 40 ticks must leave
        // health exactly at the kept value, and the wreck must stay.
        server.tick(100);
        for (int i = 0; i < 40; i++) {
            server.tick();
            assertEquals(kept, wreck.getHealth());
        }
        assertFalse(wreck.isRemoved());
        wreck.discard();
    }
}
