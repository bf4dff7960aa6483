/*
 * Starts the mod through StandInServer with the NeoForge loader and the client flag set, then
 * checks what the start left behind: the config file read and completed, the fire extinguisher in
 * the tools tab, three particle providers, a working reload command and the config screen.
 * assertStarted is static and takes the loader and run folder as arguments, so it can be called
 * with another StandInServer.Loader value.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quavovik.sbwpersistentwrecks.client.SbwpwConfigScreen;

import host.StandInServer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

class NeoForgeStartTest {
    @TempDir
    static Path run;

    @Test
    void startRegistersConfigItemParticlesCommandAndScreen() throws Exception {
        assertStarted(StandInServer.Loader.NEOFORGE, run);
    }

    /** Starts the mod as an integrated server through the loader and checks what it registered. */
    static void assertStarted(StandInServer.Loader loader, Path run) throws Exception {
        StandInServer server = TestWorld.start(loader, true, run, "[general]\nextendedBurnDurationSeconds = 7\n");
        // The file value is read, and the missing keys were written back with their defaults.
        assertEquals(140, SbwpwPlatform.config().extendedBurnDurationTicks());
        String file = Files.readString(run.resolve(TestWorld.CONFIG));
        // Both key checks share one assertion, and the whole file text is its message, so a
        // failure prints the file as it was written back.
        assertTrue(file.contains("extendedBurnDurationSeconds = 7") && file.contains("coolingDurationSeconds = 120"), file);
        assertTrue(server.toolsAndUtilitiesTab.contains(BuiltInRegistries.ITEM.getOptional(id("fire_extinguisher")).orElseThrow()));
        for (String name : List.of("heavy_black_smoke", "distant_wreck_smoke", "extinguisher_foam")) {
            assertNotNull(server.particleProviders.get(BuiltInRegistries.PARTICLE_TYPE.getOptional(id(name)).orElseThrow()), name);
        }
        // The console source is used, so the reload runs without a player; a return of 1 means the
        // command succeeded.
        assertEquals(1, server.run(CommandSourceStack.console(server.level), "sbwpw reload"));
        // An empty anonymous Screen serves as the parent screen; only the type of the returned
        // screen is checked.
        assertInstanceOf(SbwpwConfigScreen.class, server.openConfigScreen(new Screen(Component.literal("Mods")) {
        }));
    }

    /**
     * Every id the checks look up is in the sbwpersistentwrecks namespace.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("sbwpersistentwrecks", path);
    }
}
