package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;

class LookedAtRulesTest {
    @TempDir
    static Path run;
    static StandInServer server;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        player = TestWorld.op(server);
    }

    /** The UUID line of `/sbwpw info`, or its refusal. */
    static String info() {
        int from = player.messages.size();
        server.runCommand(player, "sbwpw info");
        List<String> texts = TestWorld.texts(player);
        return texts.get(Math.min(from + 1, texts.size() - 1));
    }

    @Test
    void infoTakesTheWreckInTheLookConeElseTheNearestWithinEightBlocks() {
        // The player stands at 0, 0, -6 looking along +Z.
        VehicleEntity ahead = TestWorld.destroyedTank(server, 0, 14);
        // About 21 degrees off the look and much nearer: it would score better, but is outside the cone.
        VehicleEntity beside = TestWorld.destroyedTank(server, 1.5, -2);
        server.tick();
        assertEquals("UUID: " + ahead.getUUID(), info());
        player.setYRot(180);
        assertEquals("UUID: " + beside.getUUID(), info());
        player.setPos(0, 0, -40);
        assertEquals("No managed wreck found in view.", info());
    }
}
