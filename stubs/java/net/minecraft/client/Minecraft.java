package net.minecraft.client;

import java.io.File;

import net.minecraft.server.MinecraftServer;

// Stand-in for Minecraft's client (stubs/): the game directory and the single-player server,
// under the runtime names that the mod calls.
public class Minecraft {

    private static Minecraft instance;

    public final File f_91069_;
    private final MinecraftServer server;

    public Minecraft(File gameDir, MinecraftServer server) {
        this.f_91069_ = gameDir;
        this.server = server;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public MinecraftServer m_91092_() {
        return server;
    }
}
