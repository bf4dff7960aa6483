/*
 * Bootstraps the mod on NeoForge. The loader runs the constructor once with the mod event bus,
 * which installs the config into the shared platform holder, registers items, particles and a
 * server config file, and adds a config screen only on the physical client. Game-bus listeners
 * then forward command registration and end-of-tick level updates to shared code, while item
 * interaction handlers run at highest priority.
 */
package com.quavovik.sbwpersistentwrecks.neoforge;

import com.quavovik.sbwpersistentwrecks.SbwpwCommands;
import com.quavovik.sbwpersistentwrecks.SbwpwConstants;
import com.quavovik.sbwpersistentwrecks.SbwpwPlatform;
import com.quavovik.sbwpersistentwrecks.SbwpwVehicleHooks;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@Mod(SbwpwConstants.MOD_ID)
public final class SbwpwNeoForge {
    public SbwpwNeoForge(IEventBus modBus, ModContainer modContainer) {
        SbwpwPlatform.setConfig(NeoForgeSbwpwConfig.INSTANCE);

        NeoForgeSbwpwItems.register(modBus);
        NeoForgeSbwpwParticles.register(modBus);
        modContainer.registerConfig(ModConfig.Type.SERVER, NeoForgeSbwpwConfig.SPEC, "sbwpersistentwrecks-server.toml");

        // Checked against the physical side, so client-only screen code is never reached on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForgeSbwpwClientExtensions.registerConfigScreen(modContainer);
        }

        NeoForge.EVENT_BUS.addListener(SbwpwNeoForge::registerCommands);
        NeoForge.EVENT_BUS.addListener(SbwpwNeoForge::onLevelTick);
        // HIGHEST priority makes these handlers run before normal-priority listeners of the same
        // events.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, NeoForgeSbwpwItems::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, NeoForgeSbwpwItems::onAttackEntity);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, NeoForgeSbwpwItems::onRightClickItem);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        SbwpwCommands.register(event.getDispatcher());
    }

    private static void onLevelTick(LevelTickEvent.Post event) {
        // Level ticks also fire for client levels, and only server levels pass this test.
        if (event.getLevel() instanceof ServerLevel level) {
            SbwpwVehicleHooks.onServerLevelTick(level);
        }
    }
}
