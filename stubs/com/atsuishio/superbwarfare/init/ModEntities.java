// Stand-in for SBW's entity types: the tank the start uses and the detached turret wreck part.
package com.atsuishio.superbwarfare.init;

import com.atsuishio.superbwarfare.entity.vehicle.TurretWreckEntity;
import com.atsuishio.superbwarfare.entity.vehicle.base.VehicleEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class ModEntities {
    public static final EntityType<VehicleEntity> M_1A_2 = new EntityType<>(new ResourceLocation("superbwarfare", "m_1a_2"), 4.0F, 2.5F);
    public static final EntityType<TurretWreckEntity> TURRET_WRECK = new EntityType<>(new ResourceLocation("superbwarfare", "turret_wreck"), 1.5F, 1.0F);

    private ModEntities() {
    }
}
