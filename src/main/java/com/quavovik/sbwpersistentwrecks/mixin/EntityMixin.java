/*
 * Makes Minecraft's entity save check answer true whenever the wreck hooks ask for it, so those
 * entities are written out with their chunk. For every other entity the method runs as normal and
 * gives its own answer.
 */
package com.quavovik.sbwpersistentwrecks.mixin;

import com.quavovik.sbwpersistentwrecks.SbwpwVehicleHooks;

import net.minecraft.world.entity.Entity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Saves SBW vehicles, detached wreck parts and managed wrecks with their chunk. */
@Mixin(Entity.class)
public abstract class EntityMixin {
    @Inject(method = "shouldBeSaved", at = @At("HEAD"), cancellable = true)
    private void sbwpw$onShouldBeSaved(CallbackInfoReturnable<Boolean> cir) {
        if (SbwpwVehicleHooks.shouldForceEntitySave((Entity) (Object) this)) {
            // Setting the return value also cancels the rest of the original method, so its own
            // checks never run for these entities.
            cir.setReturnValue(true);
        }
    }
}
