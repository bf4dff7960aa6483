// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static final DamageSource IN_FIRE = new DamageSource("inFire");

    public DamageSource inFire() {
        return IN_FIRE;
    }

    public DamageSource playerAttack(Player player) {
        // Ignores the player, which the game's source records as attacker.
        return new DamageSource("player");
    }
}
