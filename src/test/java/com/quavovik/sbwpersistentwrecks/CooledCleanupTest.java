/*
 * Checks both cleanup rules for cooled wrecks, using one-second burn and cooling, a one-minute
 * cooled lifetime, a per-dimension limit of one and a cooled check on every tick. The older cooled
 * wreck goes once a second wreck pushes the dimension over the limit. The newer wreck is removed
 * on the tick its cooled age reaches 1200.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;

class CooledCleanupTest {
    @TempDir
    static Path run;

    @Test
    void oldestCooledWreckGoesOverTheDimensionLimitAndAnotherAtItsLifetime() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run,
                "[general]\nextendedBurnDurationSeconds = 1\ncoolingDurationSeconds = 1\ncooledWreckLifetimeMinutes = 1\n"
                        + "[performance]\nmaximumPersistentWrecksPerDimension = 1\ncooledWreckCheckIntervalTicks = 1\n");
        VehicleEntity older = TestWorld.destroyedTank(server, 0, 0);
        // 200 ticks are enough to cover the one-second burn and cooling phases and the phase
        // before them, so the wreck is cooled by now.
        server.tick(200);
        assertEquals(SbwpwPhase.COOLED_WRECK, SbwpwWreckData.phase(older));
        assertFalse(older.isRemoved());

        // A second wreck puts the dimension over its limit of 1: the cooled one goes, the new one stays.
        VehicleEntity newer = TestWorld.destroyedTank(server, 20, 0);
        // Two ticks are enough because the cooled-wreck check runs on every tick.
        server.tick(2);
        assertTrue(older.isRemoved());
        assertFalse(newer.isRemoved());

        // Alone again, it is kept until its cooled age reaches the 1-minute lifetime (1200 ticks).
        for (int i = 0; i < 2000 && SbwpwWreckData.cooledAge(newer) < 1199; i++) {
            server.tick();
        }
        assertFalse(newer.isRemoved());
        server.tick();
        assertTrue(newer.isRemoved());
        // The age is still readable after removal and shows the wreck went at exactly 1200 ticks,
        // not later.
        assertEquals(1200, SbwpwWreckData.cooledAge(newer));
    }
}
