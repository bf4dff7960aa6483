/*
 * Sets a 10-second burn, 1 second of cooling and a secondary explosion chance of 1.0, then runs
 * 400 ticks. By then the wreck must be cooled, the nearby op must have had the action-bar warning,
 * and the level must have recorded exactly one explosion.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;

class SecondaryExplosionTest {
    @TempDir
    static Path run;

    @Test
    void armedAmmunitionWarnsNearbyPlayersThenExplodesOnce() {
        // 400 ticks cover the 100-tick white bar, 200 ticks of burning and 20 of cooling, so the
        // explosion delay of 2 to 4 seconds has run out well before the end.
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run,
                "[general]\nextendedBurnDurationSeconds = 10\ncoolingDurationSeconds = 1\n[effects]\nsecondaryExplosionChance = 1.0\n"
                        + "secondaryExplosionMinDelaySeconds = 2\nsecondaryExplosionMaxDelaySeconds = 4\n");
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        ServerPlayer player = TestWorld.op(server);
        server.tick(400);
        assertEquals(SbwpwPhase.COOLED_WRECK, SbwpwWreckData.phase(tank));
        assertTrue(player.messages.stream().anyMatch(m -> m.actionBar() && m.text().getString().equals("Unstable ammunition - keep distance")));
        // A count of exactly one shows the armed explosion does not go off again during the rest
        // of the burn or the cooling.
        assertEquals(1, server.level.explosions.size());
    }
}
