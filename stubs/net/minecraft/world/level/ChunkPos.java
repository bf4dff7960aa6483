// Stand-in for Minecraft's ChunkPos: the 16x16 column a position lies in.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
}
