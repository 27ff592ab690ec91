package net.minecraft.commands;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

// Stand-in for Minecraft's command dispatcher (stubs/). It knows the one command that the mod
// sends, "execute as @p at @s run summon <id> <x y z> {Tags:[...]}", and summons that entity,
// with those tags, into the level of the server's first player (the only one, so the nearest).
public class Commands {

    private static final Pattern SUMMON =
            Pattern.compile("execute as @p at @s run summon (\\S+) (\\S+ \\S+ \\S+)(?: \\{Tags:\\[(.*)]})?");
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

    private final MinecraftServer server;

    public Commands(MinecraftServer server) {
        this.server = server;
    }

    public int m_230957_(CommandSourceStack source, String command) {
        Matcher summon = SUMMON.matcher(command);
        if (!summon.matches()) throw new IllegalArgumentException("Unknown or incomplete command: " + command);
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        if (players.isEmpty()) throw new IllegalStateException("No player was found");

        Set<String> tags = new HashSet<>();
        if (summon.group(3) != null) {
            Matcher tag = QUOTED.matcher(summon.group(3));
            while (tag.find()) tags.add(tag.group(1));
        }
        players.get(0).level.addFreshEntity(new LivingEntity(new EntityType(summon.group(1)), tags));
        System.out.println("[summoned] " + summon.group(1) + " at " + summon.group(2) + " tagged " + tags);
        return 1;
    }
}
