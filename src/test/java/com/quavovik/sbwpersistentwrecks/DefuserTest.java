/*
 * Tests the defuser on destroyed tanks, with the defuse time fixed at 20 ticks. An uninterrupted
 * defuse removes the wreck, drops parts as items and reports their total count. Turning away or
 * stepping back cancels the defuse and leaves the wreck in place. Each case works at its own X
 * position on a shared server, so wrecks, players and dropped items stay apart.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModItems;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

class DefuserTest {
    @TempDir
    static Path run;
    static StandInServer server;

    @BeforeAll
    static void start() {
        // Both bounds of 1 s give a 20-tick defuse.
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run,
                "[general]\ndefuserMinDurationSeconds = 1\ndefuserMaxDurationSeconds = 1\n");
    }

    /** Starts a defuse on a fresh wreck at x, lets the player act after 5 ticks, then runs 20 more. */
    static List<String> defuse(double x, VehicleEntity tank, Consumer<ServerPlayer> meanwhile) {
        server.tick();
        // The player stands six blocks from the wreck along -Z with yaw 0, which faces +Z toward
        // it.
        ServerPlayer player = server.addPlayer("P" + x, 0, x, 0, -6, 0, 0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEFUSER));
        server.interact(player, InteractionHand.MAIN_HAND, tank);
        server.tick(5);
        meanwhile.accept(player);
        // The 20 extra ticks give the 20-tick defuse room to finish, unless the action taken after
        // the first 5 ticks cancelled it.
        server.tick(20);
        return TestWorld.texts(player);
    }

    static String last(List<String> texts) {
        return texts.get(texts.size() - 1);
    }

    @Test
    void defuseSalvagesTheWreck() {
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        List<String> texts = defuse(0, tank, player -> { });
        assertTrue(tank.isRemoved());
        // The second message the player receives is the defuse progress text.
        assertTrue(texts.get(1).startsWith("Defusing wreck ["), texts::toString);
        // Counting only items with X below 20 keeps drops from the wrecks at 40 and 80 out of this
        // total.
        int parts = server.level.getAllEntities().stream().filter(entity -> entity instanceof ItemEntity && entity.getX() < 20)
                .mapToInt(entity -> ((ItemEntity) entity).getItem().getCount()).sum();
        assertTrue(parts > 0);
        assertEquals("Salvaged destroyed vehicle wreck. Recovered " + parts + " parts.", last(texts));
    }

    @Test
    void lookingAwayOrWalkingOffCancels() {
        VehicleEntity turned = TestWorld.destroyedTank(server, 40, 0);
        // A yaw of 180 turns the player to face directly away from the wreck.
        assertEquals("Defuse cancelled.", last(defuse(40, turned, player -> player.setYRot(180))));
        VehicleEntity left = TestWorld.destroyedTank(server, 80, 0);
        // Stepping from z -6 to -8.5 moves the player 2.5 blocks farther from the wreck, which is
        // enough to cancel.
        assertEquals("Defuse cancelled.", last(defuse(80, left, player -> player.setPos(80, 0, -8.5))));
        assertFalse(turned.isRemoved() || left.isRemoved());
    }
}
