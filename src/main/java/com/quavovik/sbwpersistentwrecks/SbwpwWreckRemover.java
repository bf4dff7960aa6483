/*
 * Decides whether an entity counts as a removable wreck and, if so, salvages and discards it for a
 * player, reporting the outcome as an action-bar message.
 */
package com.quavovik.sbwpersistentwrecks;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class SbwpwWreckRemover {
    private SbwpwWreckRemover() {
    }

    public static boolean canRemove(Entity entity) {
        // Because && binds tighter than ||, the third case needs the entity to be both an SBW
        // vehicle and a wreck, while null or already removed entities are always rejected.
        return entity != null && !entity.isRemoved() && (SbwpwWreckData.isManaged(entity)
                || SbwpwDetachedPartReflection.isDetachedWreckPart(entity)
                || SbwpwVehicleReflection.isSbwVehicle(entity) && SbwpwVehicleReflection.isWreck(entity));
    }

    public static boolean remove(ServerPlayer player, Entity target) {
        if (!canRemove(target)) {
            player.displayClientMessage(Component.literal("Only destroyed Superb Warfare vehicles can be removed."), true);
            return false;
        }
        int recovered = SbwpwSalvage.dropFor(target);
        target.discard();
        player.displayClientMessage(Component.literal("Salvaged destroyed vehicle wreck. Recovered " + recovered + " parts."), true);
        return true;
    }
}
