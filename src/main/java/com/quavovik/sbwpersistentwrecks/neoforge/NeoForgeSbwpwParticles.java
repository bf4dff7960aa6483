/*
 * Registers three simple particle types under the mod id and passes their holders to SbwpwPlatform
 * so shared code can refer to them. A client event then links each type to a sprite-set provider
 * that creates the matching particle class. register must run on the mod bus before the registries
 * fire, because the holders stay empty until then.
 */
package com.quavovik.sbwpersistentwrecks.neoforge;

import com.quavovik.sbwpersistentwrecks.SbwpwConstants;
import com.quavovik.sbwpersistentwrecks.SbwpwPlatform;
import com.quavovik.sbwpersistentwrecks.client.DistantWreckSmokeParticle;
import com.quavovik.sbwpersistentwrecks.client.ExtinguisherFoamParticle;
import com.quavovik.sbwpersistentwrecks.client.HeavyBlackSmokeParticle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class NeoForgeSbwpwParticles {
    private static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, SbwpwConstants.MOD_ID);

    /**
     * Each particle type is created by a supplier at registry time and exposed through a
     * DeferredHolder.
     */
    private static final DeferredHolder<ParticleType<?>, SimpleParticleType> HEAVY_BLACK_SMOKE =
            PARTICLES.register("heavy_black_smoke", () -> new SimpleParticleType(false));
    private static final DeferredHolder<ParticleType<?>, SimpleParticleType> DISTANT_WRECK_SMOKE =
            PARTICLES.register("distant_wreck_smoke", () -> new SimpleParticleType(false));
    private static final DeferredHolder<ParticleType<?>, SimpleParticleType> EXTINGUISHER_FOAM =
            PARTICLES.register("extinguisher_foam", () -> new SimpleParticleType(false));

    private NeoForgeSbwpwParticles() {
    }

    public static void register(IEventBus modBus) {
        PARTICLES.register(modBus);
        // SbwpwPlatform receives the holders rather than the resolved types, because the types do
        // not exist yet when register runs.
        SbwpwPlatform.setHeavySmokeParticle(HEAVY_BLACK_SMOKE);
        SbwpwPlatform.setDistantSmokeParticle(DISTANT_WRECK_SMOKE);
        SbwpwPlatform.setExtinguisherFoamParticle(EXTINGUISHER_FOAM);
        modBus.addListener(NeoForgeSbwpwParticles::registerParticleProviders);
    }

    private static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpriteSet links each type to a provider built from its sprite set. By the time
        // this event fires, the holders' get() calls resolve.
        event.registerSpriteSet(HEAVY_BLACK_SMOKE.get(), HeavyBlackSmokeParticle.Provider::new);
        event.registerSpriteSet(DISTANT_WRECK_SMOKE.get(), DistantWreckSmokeParticle.Provider::new);
        event.registerSpriteSet(EXTINGUISHER_FOAM.get(), ExtinguisherFoamParticle.Provider::new);
    }
}
