// Stand-in for SBW's detached turret wreck part: it falls under gravity, slides to a stop on the
// ground, and its own tick discards it after a lifetime.
package com.atsuishio.superbwarfare.entity.vehicle;

import com.quavovik.sbwpersistentwrecks.SbwpwVehicleHooks;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TurretWreckEntity extends Entity {
    public static final int LIFETIME = 200;
    private float health = 50.0F;

    public TurretWreckEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public void baseTick() {
        // TurretWreckEntityMixin injects at the head of baseTick and cancels the tick when the hook
        // returns true. Mixin is not applied outside the game, so the stand-in calls it here.
        if (SbwpwVehicleHooks.onDetachedPartBaseTickHead(this)) {
            return;
        }
        super.baseTick();
        Vec3 motion = getDeltaMovement();
        if (!isNoGravity()) {
            motion = motion.add(0.0D, -0.04D, 0.0D);
        }
        setDeltaMovement(motion);
        move(motion);
        double friction = onGround() ? 0.5D : 0.98D;
        setDeltaMovement(getDeltaMovement().x * friction, getDeltaMovement().y * 0.98D, getDeltaMovement().z * friction);
        // TurretWreckEntityMixin redirects this discard: it is skipped when onDetachedPartRemoval
        // returns true.
        if (tickCount >= LIFETIME && !SbwpwVehicleHooks.onDetachedPartRemoval(this)) {
            discard();
        }
    }
}
