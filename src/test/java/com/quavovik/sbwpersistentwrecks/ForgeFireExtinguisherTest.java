/*
 * Repeats the right-click extinguisher case on the Forge loader. An op holding the extinguisher
 * interacts with a burning tank, and after 130 ticks the wreck is cooling and the last message
 * reports the fire suppressed.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

class ForgeFireExtinguisherTest {
    @TempDir
    static Path run;

    @Test
    void rightClickOnWreckExtinguishesOnForge() {
        // This uses the Forge loader, unlike the NeoForge runs of the other extinguisher tests, so
        // the interaction path is covered on both loaders.
        StandInServer server = TestWorld.start(StandInServer.Loader.FORGE, false, run, "");
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        server.tick();
        ServerPlayer player = TestWorld.op(server);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getOptional(
                new ResourceLocation("sbwpersistentwrecks", "fire_extinguisher")).orElseThrow()));
        server.interact(player, InteractionHand.MAIN_HAND, tank);
        // 130 ticks cover the 125 spray ticks an M1A2 wreck needs.
        server.tick(130);
        assertEquals(SbwpwPhase.COOLING, SbwpwWreckData.phase(tank));
        List<String> texts = TestWorld.texts(player);
        assertEquals("Wreck fire suppressed. Cooling phase started.", texts.get(texts.size() - 1));
    }
}
