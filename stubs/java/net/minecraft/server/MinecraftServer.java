/*
 * Holds a single level, where Minecraft's server keeps one per dimension.
 */
package net.minecraft.server;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

// Stand-in for Minecraft's integrated server (stubs/): one level, its players and its commands.
public class MinecraftServer {

    private final List<ServerLevel> levels = List.of(new ServerLevel());
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands(this);

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack();
    }

    public Commands m_129892_() {
        return commands;
    }
}
