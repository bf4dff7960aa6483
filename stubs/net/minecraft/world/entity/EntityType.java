// Stand-in for Minecraft's EntityType: an id and a size; it registers itself on creation.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(new ResourceLocation("minecraft", "player"), 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(new ResourceLocation("minecraft", "item"), 0.25F, 0.25F);
    private final ResourceLocation id;
    private final float width;
    private final float height;

    public EntityType(ResourceLocation id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
        BuiltInRegistries.ENTITY_TYPE.register(id, this);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** The description id, as the game prints an entity type. */
    @Override
    public String toString() {
        return "entity." + id.getNamespace() + "." + id.getPath();
    }
}
