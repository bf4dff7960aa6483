// Stand-in for SBW's vehicle base class: a vehicle with health that is a wreck at or below 0.
// A wreck's own tick drains its health toward -maxHealth (SBW's "white bar") and discards it there.
package com.atsuishio.superbwarfare.entity.vehicle.base;

import com.quavovik.sbwpersistentwrecks.SbwpwVehicleHooks;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class VehicleEntity extends Entity {
    /** A wreck's white bar lasts this many ticks. */
    public static final int WRECK_TICKS = 100;
    private final float maxHealth;
    private float health;

    public VehicleEntity(EntityType<?> type, Level level, float maxHealth) {
        super(type, level);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public boolean isWreck() {
        return health <= 0.0F;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setHealth(float health) {
        this.health = Math.min(maxHealth, health);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!super.hurt(source, amount)) {
            return false;
        }
        setHealth(health - amount);
        return true;
    }

    @Override
    public void baseTick() {
        // VehicleEntityMixin injects at the head of baseTick. Mixin is not applied outside the
        // game, so the stand-in calls the hook here itself.
        SbwpwVehicleHooks.onVehicleBaseTickHead(this);
        super.baseTick();
        if (isWreck()) {
            setHealth(health - maxHealth / WRECK_TICKS);
            // VehicleEntityMixin redirects this discard: it is skipped when onCompletedWreckRemoval
            // returns true.
            if (health <= -maxHealth && !SbwpwVehicleHooks.onCompletedWreckRemoval(this)) {
                discard();
                return;
            }
        }
        lowHealthWarning();
    }

    /** Smoke from a badly damaged vehicle or a wreck. */
    public void lowHealthWarning() {
        // VehicleEntityMixin injects here and cancels the smoke when the hook says so.
        if (SbwpwVehicleHooks.shouldSuppressSbwLowHealthSmoke(this)) {
            return;
        }
        if (health <= maxHealth * 0.25F && tickCount % 4 == 0 && level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + getBbHeight() * 0.6D, getZ(), 2, 0.3D, 0.2D, 0.3D, 0.02D);
        }
    }
}
