package net.minecraftforge.fml.config;

// Stand-in for Forge's config kinds (stubs/).
public class ModConfig {

    public enum Type { CLIENT }
}
