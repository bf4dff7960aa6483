/*
 * Holds a static config view and the particle types other code uses. Each particle is a supplier
 * that defaults to a vanilla type until a setter replaces it. The getters call the supplier on
 * every use, so a particle set later is picked up without caching. config() throws until setConfig
 * has been called.
 */
package com.quavovik.sbwpersistentwrecks;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;

public final class SbwpwPlatform {
    private static SbwpwConfigView config;
    private static Supplier<SimpleParticleType> heavySmokeParticle = () -> ParticleTypes.LARGE_SMOKE;
    private static Supplier<SimpleParticleType> distantSmokeParticle = () -> ParticleTypes.LARGE_SMOKE;
    private static Supplier<SimpleParticleType> extinguisherFoamParticle = () -> ParticleTypes.POOF;

    private SbwpwPlatform() {
    }

    public static void setConfig(SbwpwConfigView view) {
        config = view;
    }

    public static SbwpwConfigView config() {
        if (config == null) {
            throw new IllegalStateException("SBWPW config has not been initialized");
        }
        return config;
    }

    public static void setHeavySmokeParticle(Supplier<SimpleParticleType> particle) {
        heavySmokeParticle = particle;
    }

    public static SimpleParticleType heavySmokeParticle() {
        return heavySmokeParticle.get();
    }

    public static void setDistantSmokeParticle(Supplier<SimpleParticleType> particle) {
        distantSmokeParticle = particle;
    }

    public static SimpleParticleType distantSmokeParticle() {
        return distantSmokeParticle.get();
    }

    public static void setExtinguisherFoamParticle(Supplier<SimpleParticleType> particle) {
        extinguisherFoamParticle = particle;
    }

    /**
     * Used by the extinguisher spray for both the stream and the impact foam.
     */
    public static SimpleParticleType extinguisherFoamParticle() {
        return extinguisherFoamParticle.get();
    }
}
