package com.example.voicecommand;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Executes Minecraft commands when trigger words are heard
// Mob spawning, entity tracking, lottery system, death message tracking, chat messages

public class VoiceCommandListener {

    private static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");
    private static final VoiceCommandListener INSTANCE = new VoiceCommandListener();

    public static VoiceCommandListener getInstance() {
        return INSTANCE;
    }

    /**
     * onWordDetected runs on the voice thread, so every piece of server work goes through this
     * queue. onServerTick runs at most one task per tick, in insertion order.
     */
    private final ConcurrentLinkedQueue<Runnable> tickQueue = new ConcurrentLinkedQueue<>();
    /**
     * Synchronized because the tick tasks add to this set and the death handler removes from it.
     * An entity is removed only after it kills a player.
     */
    private final Set<UUID> voiceSpawnedEntities = Collections.synchronizedSet(new HashSet<>());
    private int swearCount = 0;
    private long streakStart = System.currentTimeMillis();

    // Called by VoiceListener whenever a trigger word is detected
    public void onWordDetected(String triggerWord) {
        if (!Config.INSTANCE.enabled.get()) return;

        List<String> mobList = WordConfig.getMobsForWord(triggerWord);
        // A word with no mobs is not counted and does not reset the streak.
        if (mobList.isEmpty()) return;

        swearCount++;
        long streakDuration = System.currentTimeMillis() - streakStart;
        // The streak is the time since the previous counted word. The first one is measured from
        // when this class was loaded.
        streakStart = System.currentTimeMillis();

        int lotteryN = Config.INSTANCE.lotteryEveryN.get();
        // A value of 0 or less turns the lottery off. With 5, words 5, 10, 15 and so on run the
        // lottery instead, and chosenMob is not used.
        boolean isLottery = lotteryN > 0 && swearCount % lotteryN == 0;

        String chosenMob = mobList.get(ThreadLocalRandom.current().nextInt(mobList.size()));
        LOGGER.info("[VoiceMod] Detected '{}' -> {} (swear #{})", triggerWord, chosenMob, swearCount);

        // swearCount is snapshotted for the lambda, because it changes again before the queued
        // task runs.
        int finalSwearCount = swearCount;

        if (isLottery) {
            // Lottery mode — spawn 3-5 random mobs
            tickQueue.add(this::runLottery);
        } else {
            // Normal mode — show swear count, streak, and spawn one mob
            tickQueue.add(() -> {
                if (Config.INSTANCE.showSwearCount.get())
                    showChat("Swear #" + finalSwearCount + " - You said '" + triggerWord + "'");
                if (Config.INSTANCE.showStreak.get())
                    showMessage("Last clean streak: " + formatStreak(streakDuration));
                // In chat, because the action bar holds one message and the streak is there.
                spawnMob(chosenMob, "Spawning " + mobShort(chosenMob) + "!", true);
            });
        }
    }

    // Lottery queues a random number of random mobs, one spawn per tick
    private void runLottery() {
        // The upper bound is exclusive, so this gives 3, 4 or 5 mobs.
        int count = ThreadLocalRandom.current().nextInt(3, 6);
        List<String> allMobs = WordConfig.getAllMobs();
        showChat("*** CURSED LOTTERY! " + count + " mobs incoming! ***");

        // Each spawn is its own tick task. Each spawn then queues its own tracking task behind
        // "Good luck...", so the entities are searched for only after the whole lottery has
        // spawned.
        for (int i = 0; i < count; i++) {
            final int index = i;
            String mob = allMobs.get(ThreadLocalRandom.current().nextInt(allMobs.size()));
            tickQueue.add(() -> spawnMob(mob, "#" + (index + 1) + ": " + mobShort(mob) + "!", true));
        }
        tickQueue.add(() -> showChat("Good luck..."));
    }

    // Spawns a mob near the nearest player using execute as @p
    private void spawnMob(String mob, String label) {
        spawnMob(mob, label, false);
    }

    private void spawnMob(String mob, String label, boolean useChat) {
        // The tag is "vs_" plus the first 8 hex digits of a random UUID, e.g. "vs_1a2b3c4d". It
        // only has to pick this entity out for trackEntity.
        String tag = "vs_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);

        if (label != null) {
            if (useChat) showChat(label);
            else showMessage(label);
        }

        // On-top mobs appear at the player's position. Others appear 1 block up and 8 blocks
        // behind, in caret (facing-relative) coordinates.
        String coords = WordConfig.isOnTopMob(mob) ? "~ ~ ~" : "^ ^1 ^-8";
        String cmd = "execute as @p at @s run summon " + mob + " " + coords
                + " {Tags:[\"" + tag + "\"]}";

        runCommand(cmd);
        // Tracking is queued instead of run now, so the search happens on a later tick. If the
        // summon failed, the tag matches nothing and nothing is tracked.
        tickQueue.add(() -> trackEntity(tag));
    }

    // Finds the newly spawned entity by its unique tag and records its UUID
    // so we can detect if it kills the player
    private void trackEntity(String tag) {
        MinecraftServer server = getCurrentServer();
        if (server == null) return;

        // Every level is scanned, so the tag is found whatever dimension the entity is in.
        for (ServerLevel level : server.m_129785_()) {
            level.m_142646_().m_142273_().forEach(entity -> {
                if (entity.m_19880_().contains(tag)) {
                    voiceSpawnedEntities.add(entity.m_20148_());
                    LOGGER.info("[VoiceMod] Tracking entity: {}", entity.m_20148_());
                }
            });
        }
    }

    // Sends action bar message (small text above hotbar)
    private void showMessage(String message) {
        MinecraftServer server = getCurrentServer();
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_5661_(Component.m_237113_(message), true);
        }
    }

    // Sends regular chat message
    private void showChat(String message) {
        MinecraftServer server = getCurrentServer();
        if (server == null) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            player.m_5661_(Component.m_237113_(message), false);
        }
    }

    // Executes a Minecraft command with permission level 4
    private void runCommand(String cmd) {
        MinecraftServer server = getCurrentServer();
        if (server == null) return;
        try {
            // A failed command is logged and skipped. The follow-up tracking task is still queued.
            var source = server.m_129893_().m_81325_(4);
            server.m_129892_().m_230957_(source, cmd);
            LOGGER.info("[VoiceMod] Executed: {}", cmd);
        } catch (Exception e) {
            LOGGER.error("[VoiceMod] Command failed: {}", e.getMessage());
        }
    }

    private MinecraftServer getCurrentServer() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Returns null when there is no client instance or it has no server. Every caller then
        // does nothing.
        if (mc != null && mc.m_91092_() != null) return mc.m_91092_();
        return null;
    }

    // Watches for player deaths — if a voice-spawned entity caused the death,
    // shows a funny "Killed by your own mouth!" message with the mob name
    @SubscribeEvent
    public void onLivingDeath(net.minecraftforge.event.entity.living.LivingDeathEvent event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.player.Player player)) return;
        net.minecraft.world.damagesource.DamageSource source = event.getSource();
        net.minecraft.world.entity.Entity killer = source.m_7639_();
        if (killer == null) return;
        // Deaths with no killer entity, or with a killer that was not voice-spawned, are ignored.
        if (!voiceSpawnedEntities.contains(killer.m_20148_())) return;

        String rawName = killer.m_6095_().m_20675_();
        // Keeps the text after the last dot and capitalises it, so "a.b.zombie" becomes "Zombie".
        String mobName = rawName.contains(".") ? rawName.substring(rawName.lastIndexOf(".") + 1) : rawName;
        String prettyName = mobName.substring(0, 1).toUpperCase() + mobName.substring(1);
        String killMessage = "Killed by your own mouth! (" + prettyName + ")";
        tickQueue.add(() -> {
            MinecraftServer server = getCurrentServer();
            if (server != null) {
                for (ServerPlayer p : server.m_6846_().m_11314_()) {
                    p.m_5661_(Component.m_237113_(killMessage), false);
                }
            }
        });

        // The entity is untracked after its first kill, so a second kill by it shows no message.
        voiceSpawnedEntities.remove(killer.m_20148_());
    }

    // Runs one pending task from the queue at the end of each server tick
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in two phases. Only END does work, so each tick runs exactly one
        // task. A burst of N queued tasks therefore takes at least N ticks.
        if (event.phase != TickEvent.Phase.END) return;
        Runnable task = tickQueue.poll();
        if (task != null) {
            try {
                task.run();
            } catch (Exception e) {
                // A failing task is logged and dropped, so one error never blocks the rest of the
                // queue.
                LOGGER.error("[VoiceMod] Tick task error: {}", e.getMessage());
            }
        }
    }

    // Converts "blaze" or "minecraft:blaze" to "Blaze"
    private String mobShort(String mob) {
        // Drops the namespace and capitalises each underscore-separated word, so
        // "minecraft:wither_skeleton" becomes "Wither Skeleton".
        String name = mob.contains(":") ? mob.split(":")[1] : mob;
        String[] parts = name.split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1)).append(" ");
        }
        return sb.toString().trim();
    }

    // Formats millisecond streak duration into a readable string
    private String formatStreak(long millis) {
        // Integer division drops partial seconds: 125400 ms gives "2m 5s" and 59999 ms gives
        // "59s".
        long seconds = millis / 1000;
        if (seconds < 60) return seconds + "s";
        return (seconds / 60) + "m " + (seconds % 60) + "s";
    }
}
