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
 * Joins SBW's vehicle tick to the wreck hooks. SBW is named by string, as the rest of the mod
 * reaches it only by name.
 */
@Mixin(targets = "com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity", remap = false)
public abstract class VehicleEntityMixin {
    @Inject(method = "baseTick", at = @At("HEAD"))
    private void sbwpw$onBaseTickHead(CallbackInfo ci) {
        SbwpwVehicleHooks.onVehicleBaseTickHead((Entity) (Object) this);
    }

    /**
     * SBW discards a wreck once its white bar is used up. The discard is skipped while the hooks
     * keep the wreck; the mod's own removals call discard directly and are not affected.
     */
    @Redirect(method = "baseTick", at = @At(value = "INVOKE", target = "Lcom/atsuishio/superbwarfare/entity/vehicle/base/VehicleEntity;discard()V"))
    private void sbwpw$onCompletedWreckDiscard(@Coerce Entity vehicle) {
        if (!SbwpwVehicleHooks.onCompletedWreckRemoval(vehicle)) {
            vehicle.discard();
        }
    }

    @Inject(method = "lowHealthWarning", at = @At("HEAD"), cancellable = true)
    private void sbwpw$onLowHealthWarning(CallbackInfo ci) {
        if (SbwpwVehicleHooks.shouldSuppressSbwLowHealthSmoke((Entity) (Object) this)) {
            ci.cancel();
        }
    }
}
