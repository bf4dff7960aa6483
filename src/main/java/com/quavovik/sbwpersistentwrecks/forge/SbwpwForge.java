/*
 * Entry point that connects the shared mod code to Forge. Its constructor hands the Forge-backed
 * config to the platform layer, registers items and particles on the mod bus, and registers the
 * server config file. On the physical client it also registers a config screen. It then subscribes
 * command registration, level ticking and three interaction handlers on the global Forge event
 * bus.
 */
package com.quavovik.sbwpersistentwrecks.forge;

import com.quavovik.sbwpersistentwrecks.SbwpwCommands;
import com.quavovik.sbwpersistentwrecks.SbwpwConstants;
import com.quavovik.sbwpersistentwrecks.SbwpwPlatform;
import com.quavovik.sbwpersistentwrecks.SbwpwVehicleHooks;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(SbwpwConstants.MOD_ID)
public final class SbwpwForge {
    public SbwpwForge() {
        SbwpwPlatform.setConfig(ForgeSbwpwConfig.INSTANCE);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ForgeSbwpwItems.register(modBus);
        ForgeSbwpwParticles.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ForgeSbwpwConfig.SPEC, "sbwpersistentwrecks-server.toml");
        // Only the physical client gets the config screen; a dedicated server skips this call.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ForgeSbwpwClientExtensions.registerConfigScreen();
        }

        MinecraftForge.EVENT_BUS.addListener(SbwpwForge::registerCommands);
        MinecraftForge.EVENT_BUS.addListener(SbwpwForge::onLevelTick);
        // HIGHEST priority makes these item handlers run before normal-priority listeners of the
        // same events.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ForgeSbwpwItems::onEntityInteract);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ForgeSbwpwItems::onAttackEntity);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ForgeSbwpwItems::onRightClickItem);
    }

    private static void registerCommands(RegisterCommandsEvent event) {
        SbwpwCommands.register(event.getDispatcher());
    }

    private static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Level ticks fire in both START and END phases on both sides, so this filter runs the
        // hook once per server level per tick, at the end.
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            SbwpwVehicleHooks.onServerLevelTick(level);
        }
    }
}
