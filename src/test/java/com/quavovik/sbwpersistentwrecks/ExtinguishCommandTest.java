/*
 * Runs `/sbwpw extinguish nearest` as an op after 110 ticks, once the tank is in extended burning.
 * It checks that the command moves the wreck straight into cooling and reports this to the op.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;

class ExtinguishCommandTest {
    @TempDir
    static Path run;

    @Test
    void extinguishNearestMovesBurningWreckIntoCooling() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        ServerPlayer op = TestWorld.op(server);
        server.tick(110);
        assertEquals(SbwpwPhase.EXTENDED_BURNING, SbwpwWreckData.phase(tank));

        // The command result of 1 means one wreck was handled.
        assertEquals(1, server.runCommand(op, "sbwpw extinguish nearest"));
        assertEquals(SbwpwPhase.COOLING, SbwpwWreckData.phase(tank));
        assertEquals("Moved nearest managed wreck into cooling.", TestWorld.texts(op).get(0));
    }
}
