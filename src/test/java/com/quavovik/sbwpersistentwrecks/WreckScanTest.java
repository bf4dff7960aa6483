/*
 * Holds the defuser while sneaking and triggers a scan in three ways: interacting with the wreck,
 * attacking it and using the item with no target. Each must add exactly one scan, counted by its
 * heading line.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModItems;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

class WreckScanTest {
    @TempDir
    static Path run;

    /**
     * Counts only chat messages, not action-bar ones, whose text is exactly the scan heading, so
     * each scan counts once however many lines follow it.
     */
    static long scans(ServerPlayer player) {
        return player.messages.stream()
                .filter(m -> !m.actionBar() && m.text().getString().equals("Superb Warfare Wreck Scan")).count();
    }

    @Test
    void sneakRightClickLeftClickAndUseEachPrintAScan() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        // One tick passes before the player joins, so the wreck has been ticked once when it is
        // scanned.
        server.tick();
        ServerPlayer player = TestWorld.op(server);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEFUSER));
        player.setShiftKeyDown(true);

        server.interact(player, InteractionHand.MAIN_HAND, tank);
        assertEquals(1, scans(player));
        server.attack(player, tank);
        assertEquals(2, scans(player));
        // useItem names no entity, yet a third scan is expected; the op faces the tank at the
        // origin from six blocks away along +Z.
        server.useItem(player, InteractionHand.MAIN_HAND);
        assertEquals(3, scans(player));
    }
}
