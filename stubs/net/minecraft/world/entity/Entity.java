// Stand-in for Minecraft's Entity: position, box, motion, rotation, flags and persistent data.
// The stand-in world is flat with its ground at y = 0.
package net.minecraft.world.entity;

import java.util.UUID;

import com.quavovik.sbwpersistentwrecks.SbwpwVehicleHooks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public int tickCount;
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private float yRot;
    private float xRot;
    private boolean invisible;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(level.random.nextLong(), level.random.nextLong());
    }

    public Level level() {
        return level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        onGround = y <= 0.0D;
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    /** Moves by the vector; the ground at y = 0 stops a fall and sets onGround. */
    public void move(Vec3 movement) {
        double newY = y + movement.y;
        onGround = newY <= 0.0D;
        if (onGround) {
            newY = 0.0D;
            deltaMovement = new Vec3(deltaMovement.x, 0.0D, deltaMovement.z);
        }
        x += movement.x;
        y = newY;
        z += movement.z;
    }

    public boolean onGround() {
        return onGround;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** Unit view vector: yaw 0 looks along +Z, yaw 90 along -X, positive pitch looks down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean fireImmune() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Removes the entity from its level for good. */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    /** An invulnerable or removed entity takes no damage; the base entity has no health to lose. */
    public boolean hurt(DamageSource source, float amount) {
        return !invulnerable && !removed;
    }

    /** A player's right-click on this entity; a plain entity does nothing with it. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    public void sendSystemMessage(Component message) {
    }

    /** Whether the level keeps this entity when its chunk is saved. */
    public boolean shouldBeSaved() {
        // EntityMixin injects here and forces the save when the hook says so. Mixin is not applied
        // outside the game, so the stand-in calls the hook itself.
        if (SbwpwVehicleHooks.shouldForceEntitySave(this)) {
            return true;
        }
        return !removed;
    }

    public void tick() {
        baseTick();
    }

    /** Counts the tick and burns down the fire timer. */
    public void baseTick() {
        tickCount++;
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + ", " + position() + "]";
    }
}
