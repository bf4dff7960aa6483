// Stand-in for Forge's ModConfig: only the Type enum, mapped onto the NeoForge stand-in's registry.
package net.minecraftforge.fml.config;

public final class ModConfig {
    /** Constant names match net.neoforged.fml.config.ModConfig.Type. */
    public enum Type { COMMON, CLIENT, SERVER }

    private ModConfig() {
    }
}
