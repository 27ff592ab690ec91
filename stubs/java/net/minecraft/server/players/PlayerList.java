package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for Minecraft's player list (stubs/). The stand-in main adds its player here.
public class PlayerList {

    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
