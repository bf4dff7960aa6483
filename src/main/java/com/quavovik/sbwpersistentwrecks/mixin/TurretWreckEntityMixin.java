package com.quavovik.sbwpersistentwrecks.mixin;

import com.quavovik.sbwpersistentwrecks.SbwpwVehicleHooks;

import net.minecraft.world.entity.Entity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps SBW's detached turret wreck parts: a settled part's tick is cancelled, and SBW's own
 * discard of the part is skipped while the hooks keep it.
 */
@Mixin(targets = "com.atsuishio.superbwarfare.entity.vehicle.TurretWreckEntity", remap = false)
public abstract class TurretWreckEntityMixin {
    @Inject(method = "baseTick", at = @At("HEAD"), cancellable = true)
    private void sbwpw$onBaseTickHead(CallbackInfo ci) {
        if (SbwpwVehicleHooks.onDetachedPartBaseTickHead((Entity) (Object) this)) {
            ci.cancel();
        }
    }

    @Redirect(method = "baseTick", at = @At(value = "INVOKE", target = "Lcom/atsuishio/superbwarfare/entity/vehicle/TurretWreckEntity;discard()V"))
    private void sbwpw$onDetachedPartDiscard(@Coerce Entity part) {
        if (!SbwpwVehicleHooks.onDetachedPartRemoval(part)) {
            part.discard();
        }
    }
}
