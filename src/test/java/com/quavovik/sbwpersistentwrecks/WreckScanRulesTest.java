/*
 * Scans wrecks with the sneaking defuser player and checks the status, burn time and secondary
 * explosion lines under different config files. The server, player, held item and sneak state are
 * shared and set once. tankWith discards every vehicle, writes and reloads the config, then places
 * a fresh tank at the origin, so each test starts from a single wreck whatever order the tests run
 * in.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModItems;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;

class WreckScanRulesTest {
    @TempDir
    static Path run;
    static StandInServer server;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        server = TestWorld.start(StandInServer.Loader.NEOFORGE, false, run, "");
        player = TestWorld.op(server);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEFUSER));
        player.setShiftKeyDown(true);
    }

    /** The server config file is edited and loaded again, as the game does on a change. */
    static VehicleEntity tankWith(String toml) throws IOException {
        // Clearing all vehicles first stops an earlier test's tank from being scanned or picked by
        // the extinguish nearest command.
        server.level.getAllEntities().stream().filter(VehicleEntity.class::isInstance).forEach(e -> e.discard());
        Files.writeString(run.resolve(TestWorld.CONFIG), toml);
        // The configs are loaded again without unloading first, so the new values apply to the
        // running server.
        ModConfig.loadServerConfigs(run);
        return TestWorld.destroyedTank(server, 0, 0);
    }

    /** Status, burn time and secondary explosion lines of a sneak right-click scan with the defuser. */
    static List<String> scan(VehicleEntity wreck) {
        server.interact(player, InteractionHand.MAIN_HAND, wreck);
        List<String> texts = TestWorld.texts(player);
        // Reads lines by offset from the end: status at -5, burn time at -4 and secondary
        // explosion at -2, skipping -3 and the last line.
        return List.of(texts.get(texts.size() - 5), texts.get(texts.size() - 4), texts.get(texts.size() - 2));
    }

    @Test
    void originalWreckShowsWhiteBarAndEstimatedRisk() throws IOException {
        VehicleEntity tank = tankWith("");
        // After five ticks SBW's 100-tick white bar is still running, so the risk shown is an
        // estimate, here 29% with an empty config.
        server.tick(5);
        assertEquals(List.of(" - Status: Destroyed, original SBW burn active", " - Burn time: Original white bar still active",
                " - Secondary explosion: High after white bar expires (29%)"), scan(tank));
    }

    @Test
    void burningWreckShowsTimeLeftAndArmedExplosion() throws IOException {
        VehicleEntity tank = tankWith("[general]\nextendedBurnDurationSeconds = 10\n[effects]\nsecondaryExplosionChance = 1.0\n"
                + "secondaryExplosionMinDelaySeconds = 5\nsecondaryExplosionMaxDelaySeconds = 5\n");
        // The burn starts when the white bar ends at tick 100, so at tick 110 about 190 of its 200
        // ticks remain, shown as 10s.
        server.tick(110);
        assertEquals(List.of(" - Status: Burning wreck", " - Burn time: 10s extended fire left",
                " - Secondary explosion: Armed; possible in about 5s"), scan(tank));
    }

    @Test
    void suppressedWreckIsResolvedThenDisabledByConfig() throws IOException {
        VehicleEntity tank = tankWith("");
        server.tick();
        // The tank is the only vehicle and the op stands 6 blocks from it, so extinguish nearest
        // suppresses it before the scan.
        server.runCommand(player, "sbwpw extinguish nearest");
        assertEquals(List.of(" - Status: Fire suppressed", " - Burn time: Suppressed; no active smoke",
                " - Secondary explosion: Resolved"), scan(tank));
        // The file is rewritten on the same suppressed wreck and no new tank is placed; the
        // explosion line changing from Resolved to Disabled shows it is read from the config at
        // scan time.
        Files.writeString(run.resolve(TestWorld.CONFIG), "[effects]\nenableSecondaryExplosions = false\n");
        ModConfig.loadServerConfigs(run);
        assertEquals(" - Secondary explosion: Disabled", scan(tank).get(2));
    }
}
