package net.minecraft.world.entity;

import java.util.Set;

// Stand-in for a Minecraft mob or player (stubs/).
public class LivingEntity extends Entity {

    public LivingEntity(EntityType type, Set<String> tags) {
        super(type, tags);
    }
}
