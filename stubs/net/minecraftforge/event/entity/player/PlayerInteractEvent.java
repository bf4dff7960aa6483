// Stand-in for Forge's PlayerInteractEvent, the NeoForge stand-in's shapes under Forge's names.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Here only a holder of nested events; in Forge, PlayerInteractEvent is their common base class.
 */
public final class PlayerInteractEvent {
    private PlayerInteractEvent() {
    }

    public static class EntityInteract extends net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract {
        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, target);
        }
    }

    public static class RightClickItem extends net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }
}
