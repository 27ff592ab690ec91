package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.LevelEntityGetter;

// Stand-in for a Minecraft level (stubs/): the entities summoned into it, oldest first. Players
// are kept in the server's player list, not here.
public class ServerLevel {

    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public LevelEntityGetter<Entity> m_142646_() {
        return () -> entities;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }
}
