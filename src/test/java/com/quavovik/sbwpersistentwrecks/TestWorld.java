package com.quavovik.sbwpersistentwrecks;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;
import com.atsuishio.superbwarfare.init.ModEntities;

import host.StandInServer;
import net.minecraft.server.level.ServerPlayer;

/** Test helper: starts the mod through the stand-in host once per test class (one JVM each). */
final class TestWorld {
    static final String CONFIG = "serverconfig/sbwpersistentwrecks-server.toml";

    private TestWorld() {
    }

    /** Writes the server config file (TOML, missing keys read as defaults), then starts the mod. */
    static StandInServer start(StandInServer.Loader loader, boolean client, Path runFolder, String configToml) {
        try {
            Files.createDirectories(runFolder.resolve("serverconfig"));
            Files.writeString(runFolder.resolve(CONFIG), configToml);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return StandInServer.start(loader, client, runFolder);
    }

    /** A destroyed SBW tank (max health 800) at x, 0, z. */
    static VehicleEntity destroyedTank(StandInServer server, double x, double z) {
        VehicleEntity tank = new VehicleEntity(ModEntities.M_1A_2, server.level, 800.0F);
        tank.setPos(x, 0.0D, z);
        tank.setHealth(0.0F);
        server.level.addFreshEntity(tank);
        return tank;
    }

    /** An op player six blocks in front of the origin, looking at it along +Z. */
    static ServerPlayer op(StandInServer server) {
        return server.addPlayer("Dev", 4, 0.0D, 0.0D, -6.0D, 0.0F, 0.0F);
    }

    static List<String> texts(ServerPlayer player) {
        return player.messages.stream().map(message -> message.text().getString()).toList();
    }
}
