// Stand-in for NeoForge's ModConfig: one registered config file plus a static registry the host loads.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    /** Every registration, from both the NeoForge and the Forge stand-ins, in registration order. */
    public static final List<ModConfig> REGISTERED = new CopyOnWriteArrayList<>();

    public final Type type;
    public final ModConfigSpec spec;
    public final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type type() {
        return type;
    }

    public ModConfigSpec spec() {
        return spec;
    }

    public String fileName() {
        return fileName;
    }

    public static void register(Type type, ModConfigSpec spec, String fileName) {
        REGISTERED.add(new ModConfig(type, spec, fileName));
    }

    /** Loads every SERVER config from runFolder/serverconfig/fileName, creating the folder. */
    public static void loadServerConfigs(Path runFolder) {
        Path dir = runFolder.resolve("serverconfig");
        for (ModConfig config : REGISTERED) {
            if (config.type == Type.SERVER) {
                try {
                    Files.createDirectories(dir);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                config.spec.load(dir.resolve(config.fileName));
            }
        }
    }

    /** Puts every SERVER config back to not loaded, e.g. when the server stops. */
    public static void unloadServerConfigs() {
        for (ModConfig config : REGISTERED) {
            if (config.type == Type.SERVER) {
                config.spec.unload();
            }
        }
    }
}
