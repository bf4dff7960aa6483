/*
 * Builds one particle from each provider the mod registered and ticks it through its whole
 * lifetime, checking how alpha and size change and on which tick it dies. The particles go into a
 * TreeMap keyed by registry id, so the expected list of three names is in sorted order and the
 * checks always run in the same order.
 */
package com.quavovik.sbwpersistentwrecks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.StandInServer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

class ParticlesTest {
    @TempDir
    static Path run;

    @Test
    @SuppressWarnings("unchecked")
    void eachParticleFadesGrowsAndEndsAtItsLifetime() {
        StandInServer server = TestWorld.start(StandInServer.Loader.NEOFORGE, true, run, "");
        ClientLevel level = new ClientLevel(Level.OVERWORLD, 1L);
        Map<String, Particle> particles = new TreeMap<>();
        // The unchecked casts require every registered type to be a SimpleParticleType; each
        // particle is spawned at height 64 with zero velocity.
        server.particleProviders.forEach((type, provider) -> particles.put(BuiltInRegistries.PARTICLE_TYPE.getKey(type).toString(),
                ((ParticleProvider<SimpleParticleType>) provider).createParticle((SimpleParticleType) type, level, 0, 64, 0, 0, 0, 0)));
        assertEquals("[sbwpersistentwrecks:distant_wreck_smoke, sbwpersistentwrecks:extinguisher_foam, sbwpersistentwrecks:heavy_black_smoke]",
                particles.keySet().toString());

        particles.forEach((name, particle) -> {
            float firstAlpha = particle.getAlpha();
            float firstSize = particle.getQuadSize();
            float peak = 0;
            // Runs lifetime - 1 ticks (39 for a lifetime of 40), so the particle stops one tick
            // short of its end, and records the highest alpha seen along the way.
            for (int tick = 0; tick < particle.getLifetime() - 1; tick++) {
                particle.tick();
                peak = Math.max(peak, particle.getAlpha());
            }
            // Smoke fades in from nothing; foam starts at full alpha. Both fade out at the end.
            assertTrue(name.endsWith("foam") ? firstAlpha == peak : firstAlpha == 0 && peak > 0, name);
            // One tick before the end, alpha must be below a quarter of the peak and the quad must
            // be more than twice its spawn size.
            assertTrue(particle.getAlpha() < peak / 4, name);
            assertTrue(particle.getQuadSize() > firstSize * 2, name);
            // This tick reaches the lifetime and the particle is still alive; the next one kills
            // it, so death falls on exactly tick lifetime + 1.
            particle.tick();
            assertTrue(particle.isAlive(), name);
            particle.tick();
            assertFalse(particle.isAlive(), name);
        });
    }
}
