package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

// Stand-in for a Minecraft entity (stubs/): its type, its tags and its UUID.
public class Entity {

    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final Set<String> tags;

    public Entity(EntityType type, Set<String> tags) {
        this.type = type;
        this.tags = tags;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public EntityType m_6095_() {
        return type;
    }
}
