// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * These sounds are built without being registered, unlike Minecraft, which registers each
     * vanilla sound.
     */
    public static final SoundEvent FIRE_AMBIENT = new SoundEvent(new ResourceLocation("minecraft", "block.fire.ambient"));
    public static final SoundEvent FIRE_EXTINGUISH = new SoundEvent(new ResourceLocation("minecraft", "block.fire.extinguish"));
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent(new ResourceLocation("minecraft", "entity.experience_orb.pickup"));

    private SoundEvents() {
    }
}
