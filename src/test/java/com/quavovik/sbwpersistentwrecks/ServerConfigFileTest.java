/*
 * Starts with the mod switched off in the file and checks that SBW's own removal goes ahead. It
 * then unloads the configs, writes a file with an out-of-range burn time, loads them again and
 * reads the remaining burn ticks from the info command.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.config.ModConfig;

class ServerConfigFileTest {
    @TempDir
    static Path run;

    @Test
    void fileValuesChangeBehaviourAndOutOfRangeReadsAsDefault() throws Exception {
        // With enabled = false the mod leaves the tank alone: SBW's white bar discards it after
        // exactly 100 ticks, and the tank is never marked as managed.
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "[general]\nenabled = false\n");
        VehicleEntity ignored = TestWorld.destroyedTank(server, 0, 0);
        server.tick(99);
        assertFalse(ignored.isRemoved());
        server.tick();
        assertTrue(ignored.isRemoved());
        assertFalse(SbwpwWreckData.isManaged(ignored));

        // The server stops, the file is edited, and the server starts again.
        ModConfig.unloadServerConfigs();
        // 999999 seconds is out of range and reads as the default; 48000 ticks at 20 ticks per
        // second is 2400 seconds.
        Files.writeString(run.resolve(TestWorld.CONFIG), "[general]\nextendedBurnDurationSeconds = 999999\n");
        ModConfig.loadServerConfigs(run);
        TestWorld.destroyedTank(server, 0, 0);
        ServerPlayer op = TestWorld.op(server);
        server.tick();
        server.runCommand(op, "sbwpw info");
        // The op is new, so this chat holds only the info output; its fifth line carries the
        // remaining burn ticks.
        assertEquals("Remaining extended burn ticks: 48000", TestWorld.texts(op).get(4));
    }
}
