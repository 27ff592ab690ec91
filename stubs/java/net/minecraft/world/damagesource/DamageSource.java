package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

// Stand-in for Minecraft's damage source (stubs/): the entity that dealt the damage, or null.
public class DamageSource {

    private final Entity entity;

    public DamageSource(Entity entity) {
        this.entity = entity;
    }

    public Entity m_7639_() {
        return entity;
    }
}
