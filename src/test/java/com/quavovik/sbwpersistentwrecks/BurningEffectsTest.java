package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import host.StandInServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;

class BurningEffectsTest {
    @TempDir
    static Path run;

    @Test
    void burningWreckSmokesCracklesAndHurtsWhoTouchesIt() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        VehicleEntity tank = TestWorld.destroyedTank(server, 0, 0);
        ServerPlayer watcher = TestWorld.op(server);
        // The bystander stands 2.2 blocks along X from the tank at the origin, close enough to
        // touch the wreck.
        ServerPlayer bystander = server.addPlayer("Bystander", 0, 2.2, 0, 0, 90, 0);
        server.tick(100);
        assertEquals(SbwpwPhase.EXTENDED_BURNING, SbwpwWreckData.phase(tank));
        // Health is reset after the first 100 ticks, so any loss seen later comes from the 60
        // observed ticks.
        bystander.setHealth(20);
        // Clearing the recorded particles and sounds limits the checks to effects made during the
        // observed ticks.
        server.level.particles.clear();
        server.level.sounds.clear();

        server.tick(60);
        Object smoke = BuiltInRegistries.PARTICLE_TYPE.getOptional(new ResourceLocation("sbwpersistentwrecks", "heavy_black_smoke")).orElseThrow();
        assertTrue(server.level.particles.stream().anyMatch(p -> p.player() == watcher && p.particle() == smoke));
        assertTrue(server.level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.FIRE_AMBIENT));
        assertTrue(bystander.getHealth() < 20, "bystander health " + bystander.getHealth());
        assertEquals(20, watcher.getHealth());
    }
}
