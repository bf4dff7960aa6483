/*
 * Checks `/sbwpw info`. A player with no wreck in view gets a refusal and result 0, and a console
 * source is refused because the command needs a player. A player facing a fresh tank gets result 1
 * and its type, UUID, phase, timers and cleanup state.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

class InfoCommandTest {
    @TempDir
    static Path run;

    @Test
    void infoDescribesTheWreckInViewForPlayersOnly() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        ServerPlayer player = server.addPlayer("Guest", 0, 0, 0, -6, 0, 0);
        assertEquals(0, server.runCommand(player, "sbwpw info"));
        assertEquals(List.of("No managed wreck found in view."), TestWorld.texts(player));

        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        server.tick();
        CommandSourceStack console = CommandSourceStack.console(server.level);
        // The console source stores its replies in consoleMessages, which are read back as plain
        // strings.
        assertEquals(0, server.run(console, "sbwpw info"));
        assertEquals(List.of("A player is required to run this command here"), console.consoleMessages.stream().map(c -> c.getString()).toList());

        // Clearing earlier messages makes the reply below the player's whole message list.
        player.messages.clear();
        assertEquals(1, server.runCommand(player, "sbwpw info"));
        // A wreck one tick old is still SBW's own wreck with full default timers. 48000 burn ticks
        // are 2400 seconds at 20 ticks per second, and there are 2400 cooling ticks.
        assertEquals(List.of("Entity type: superbwarfare:m_1a_2", "UUID: " + tank.getUUID(), "Phase: ORIGINAL_SBW_WRECK",
                "Original white bar expired: false", "Remaining extended burn ticks: 48000", "Remaining cooling ticks: 2400",
                "Cooled wreck age ticks: 0", "Cleanup eligible: false"), TestWorld.texts(player));
    }
}
