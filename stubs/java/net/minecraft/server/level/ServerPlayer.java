package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

// Stand-in for Minecraft's server-side player (stubs/): prints what the player is shown.
public class ServerPlayer extends Player {

    public final ServerLevel level;

    public ServerPlayer(ServerLevel level) {
        this.level = level;
    }

    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
