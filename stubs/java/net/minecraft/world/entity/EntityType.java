package net.minecraft.world.entity;

// Stand-in for a Minecraft entity type (stubs/), known by its id, e.g. "minecraft:zombie".
public class EntityType {

    private final String id;

    public EntityType(String id) {
        this.id = id;
    }

    // The description id: "minecraft:zombie" gives "entity.minecraft.zombie". An id without a
    // namespace is Minecraft's own.
    public String m_20675_() {
        String full = id.contains(":") ? id : "minecraft:" + id;
        return "entity." + full.replace(':', '.');
    }
}
