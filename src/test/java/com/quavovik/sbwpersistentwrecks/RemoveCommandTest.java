/*
 * Places three destroyed tanks at z 0, 20 and 200 and runs the three remove forms in turn; each
 * must remove exactly one tank, while a guest is refused. The op stands at z -6, so the tanks are
 * about 6, 26 and 206 blocks away from the op.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;

class RemoveCommandTest {
    @TempDir
    static Path run;

    @Test
    void opsRemoveNearestInRadiusAndAllWhileOthersAreRefused() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        ServerPlayer op = TestWorld.op(server);
        ServerPlayer guest = server.addPlayer("Guest", 0, 3, 0, -6, 0, 0);
        VehicleEntity near = TestWorld.destroyedTank(server, 0, 0);
        VehicleEntity mid = TestWorld.destroyedTank(server, 0, 20);
        VehicleEntity far = TestWorld.destroyedTank(server, 0, 200);
        // One server tick passes before any command, so the new wrecks have already gone through
        // the mod's tick when the remove replies count managed wrecks.
        server.tick();

        assertEquals(0, server.runCommand(guest, "sbwpw remove nearest"));
        assertEquals(List.of("Unknown or incomplete command: sbwpw remove nearest"), TestWorld.texts(guest));
        assertFalse(near.isRemoved());

        assertEquals(1, server.runCommand(op, "sbwpw remove nearest"));
        assertTrue(near.isRemoved() && !mid.isRemoved());
        // Near is already gone, and radius 30 around the op at z -6 reaches mid (26 away) but not
        // far (206 away), so the count is 1.
        assertEquals(1, server.runCommand(op, "sbwpw remove radius 30"));
        assertTrue(mid.isRemoved() && !far.isRemoved());
        // Only far is left, so the count is 1; the reply limits all to the current dimension.
        assertEquals(1, server.runCommand(op, "sbwpw remove all"));
        assertTrue(far.isRemoved());
        assertEquals(List.of("Removed nearest managed wreck.", "Removed 1 managed wreck(s).",
                "Removed 1 managed wreck(s) in this dimension."), TestWorld.texts(op));
    }
}
