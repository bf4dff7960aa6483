// Stand-in for Forge's ForgeConfigSpec: the NeoForge ModConfigSpec stand-in under Forge's name.
package net.minecraftforge.common;

import net.neoforged.neoforge.common.ModConfigSpec;

/** All behaviour, and the BooleanValue/IntValue/DoubleValue types, come from ModConfigSpec. */
public class ForgeConfigSpec extends ModConfigSpec {
    ForgeConfigSpec() {
    }

    public static class Builder extends ModConfigSpec.Builder {
        @Override
        public ForgeConfigSpec build() {
            return buildInto(new ForgeConfigSpec());
        }
    }
}
