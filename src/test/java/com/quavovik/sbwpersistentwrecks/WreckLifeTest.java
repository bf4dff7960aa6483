package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;

class WreckLifeTest {
    @TempDir
    static Path run;

    @Test
    void destroyedTankIsKeptPastTheWhiteBarAndBurnsCoolsAndStays() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run,
                "[general]\nextendedBurnDurationSeconds = 2\ncoolingDurationSeconds = 1\n");
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        List<String> phases = new ArrayList<>();
        for (int tick = 1; tick <= 200; tick++) {
            server.tick();
            String phase = SbwpwWreckData.phase(tank) + "";
            if (phases.isEmpty() || !phases.get(phases.size() - 1).endsWith(phase)) {
                phases.add(tick + " " + phase);
            }
        }
        // SBW's white bar drains 8 health a tick and would discard the tank at -800 on tick 100;
        // then 40 ticks of burning and 20 of cooling (plus the tick that moves it on).
        assertEquals(List.of("1 ORIGINAL_SBW_WRECK", "100 EXTENDED_BURNING", "140 COOLING", "161 COOLED_WRECK"), phases);
        assertFalse(tank.isRemoved());
    }
}
