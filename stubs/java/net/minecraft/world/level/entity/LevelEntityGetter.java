package net.minecraft.world.level.entity;

// Stand-in for Minecraft's entity lookup of a level (stubs/): every entity in it.
public interface LevelEntityGetter<T> {

    Iterable<T> m_142273_();
}
