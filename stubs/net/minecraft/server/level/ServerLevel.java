// Stand-in for Minecraft's ServerLevel: the server's level, which also records the particle
// packets it sends to players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    public final List<Particles> particles = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension, long seed) {
        super(dimension, false, seed);
    }

    @Override
    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** Sends to one player; force asks for long-distance delivery. */
    public boolean sendParticles(ServerPlayer player, ParticleOptions particle, boolean force, double x, double y, double z,
                                 int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(player, particle, x, y, z, count, dx, dy, dz, speed, getGameTime()));
        return true;
    }

    /** Sends to every player within 32 blocks and returns how many received it. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : players()) {
            if (player.position().distanceToSqr(new Vec3(x, y, z)) < 32.0D * 32.0D && sendParticles(player, particle, false, x, y, z, count, dx, dy, dz, speed)) {
                sent++;
            }
        }
        return sent;
    }

    public record Particles(ServerPlayer player, ParticleOptions particle, double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed, long gameTime) {
    }
}
