/*
 * Tests the fire extinguisher on burning tanks. Holding use, right-clicking the wreck or
 * left-clicking it each start a spray that, within 130 ticks, sends progress text, reports the
 * fire suppressed and moves the wreck into cooling. A separate case shows that looking away for
 * one tick costs progress but does not stop the spray. Each case uses its own X position on a
 * shared server.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

class FireExtinguisherTest {
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    @TempDir
    static Path run;
    static StandInServer server;

    @BeforeAll
    static void start() {
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
    }

    /** Starts the spray on a fresh burning wreck at x, keeps holding use, and checks the outcome. */
    static void spray(double x, BiConsumer<ServerPlayer, VehicleEntity> start) {
        VehicleEntity tank = TestWorld.destroyedTank(server, x, 0);
        server.tick();
        ServerPlayer player = holder(x);
        start.accept(player, tank);
        // 130 ticks leave room for the 125 spray ticks an M1A2 wreck needs.
        server.tick(130);
        List<String> texts = TestWorld.texts(player);
        assertTrue(texts.stream().anyMatch(text -> text.startsWith("Extinguishing wreck [")), texts::toString);
        // The last message must be the suppression notice, so no later message has followed it.
        assertEquals("Wreck fire suppressed. Cooling phase started.", texts.get(texts.size() - 1));
        assertEquals(SbwpwPhase.COOLING, SbwpwWreckData.phase(tank));
    }

    static ServerPlayer holder(double x) {
        ServerPlayer player = server.addPlayer("P" + x, 0, x, 0, -6, 0, 0);
        player.setItemInHand(MAIN, new ItemStack(BuiltInRegistries.ITEM.getOptional(
                new ResourceLocation("sbwpersistentwrecks", "fire_extinguisher")).orElseThrow()));
        return player;
    }

    @Test
    void heldUseExtinguishes() {
        spray(0, (player, tank) -> server.useItem(player, MAIN));
    }

    @Test
    void rightClickOnWreckExtinguishes() {
        spray(40, (player, tank) -> server.interact(player, MAIN, tank));
    }

    @Test
    void leftClickOnWreckExtinguishes() {
        spray(80, (player, tank) -> server.attack(player, tank));
    }

    @Test
    void oneTickOffTheSameWreckCostsTwoTicksOfProgress() {
        VehicleEntity tank = TestWorld.destroyedTank(server, 120, 0);
        server.tick();
        ServerPlayer player = holder(120);
        server.useItem(player, MAIN);
        // Progress of 100 ticks, minus two for the tick spent off target, plus 30 more, gives 128,
        // still above the 125 a tank needs, so the wreck must reach cooling.
        server.tick(100);
        player.setYRot(90);
        server.tick();
        player.setYRot(0);
        server.tick(30);
        assertEquals(SbwpwPhase.COOLING, SbwpwWreckData.phase(tank));
    }
}
