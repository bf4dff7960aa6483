/*
 * With keepCooledWrecks off and one-second burn and cooling, a wreck that reaches the cooled phase
 * is still present on that tick and is removed on the very next one.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;

class CooledNotKeptTest {
    @TempDir
    static Path run;

    @Test
    void cooledWreckIsRemovedWhenCooledWrecksAreNotKept() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run,
                "[general]\nextendedBurnDurationSeconds = 1\ncoolingDurationSeconds = 1\nkeepCooledWrecks = false\n");
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        // Ticks one at a time, with a cap of 300, until the wreck turns cooled, so the following
        // tick is its first full tick as a cooled wreck.
        for (int i = 0; i < 300 && SbwpwWreckData.phase(tank) != SbwpwPhase.COOLED_WRECK; i++) {
            server.tick();
        }
        assertFalse(tank.isRemoved());
        server.tick();
        assertTrue(tank.isRemoved());
    }
}
