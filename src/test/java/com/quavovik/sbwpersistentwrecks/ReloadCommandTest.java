/*
 * Runs the reload command as the level-4 op from TestWorld and as a guest created with level 0,
 * comparing return codes and the exact chat each one receives.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;

class ReloadCommandTest {
    @TempDir
    static Path run;

    @Test
    void reloadAnswersOpsAndRefusesOthers() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        ServerPlayer op = TestWorld.op(server);
        ServerPlayer guest = server.addPlayer("Guest", 0, 3, 0, -6, 0, 0);

        assertEquals(1, server.runCommand(op, "sbwpw reload"));
        assertEquals(List.of("SBWPW server config values re-read from the active config spec."), TestWorld.texts(op));
        // The guest gets the same text as for an unknown command, so the command is hidden from
        // non-ops and has no refusal message of its own.
        assertEquals(0, server.runCommand(guest, "sbwpw reload"));
        assertEquals(List.of("Unknown or incomplete command: sbwpw reload"), TestWorld.texts(guest));
    }
}
