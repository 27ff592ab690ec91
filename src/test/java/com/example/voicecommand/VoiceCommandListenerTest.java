/*
 * Feeds words straight to VoiceCommandListener.onWordDetected and reads what the server ticks
 * print: chat and action-bar messages, summons, the cursed lottery and death announcements. Each
 * test starts a fresh TestGame over a word file where boo summons a zombie, hey a wither skeleton,
 * and zombies are on-top mobs. Heard words act only during server ticks, so every test ticks
 * before reading the output. Each test sets lotteryEveryN first, so the lottery replaces a plain
 * summon only where the test wants it.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoiceCommandListenerTest {

    @TempDir
    Path gameDir;
    private final VoiceCommandListener listener = VoiceCommandListener.getInstance();

    @BeforeEach
    void writeWords() throws Exception {
        // Written before each test so the file is in place when start loads the mod. The
        // assertions below expect the listed on-top zombie at the player's own position (~ ~ ~).
        // They expect the unlisted wither skeleton at ^ ^1 ^-8, one block up and eight behind in
        // the player's facing frame.
        TestGame.writeConfig(gameDir, "voicecommand_words.txt",
                "[on_top_mobs]\nminecraft:zombie\n[words]\nboo = minecraft:zombie\nhey = minecraft:wither_skeleton\n");
    }

    @Test
    void aWordShowsCountAndStreakAndSummonsItsMob() throws Exception {
        try (TestGame game = TestGame.start(gameDir)) {
            Config.INSTANCE.lotteryEveryN.set(0);
            listener.onWordDetected("boo");
            listener.onWordDetected("hey");
            // Each end tick runs one queued task, and a word's message and its summon can fall in
            // separate tasks (see the last test), so a few ticks are needed for both words to
            // finish.
            game.ticks(4);
            String shown = game.output();
            // The swear number is left open, so the test holds whatever count the listener has
            // reached.
            assertTrue(Pattern.compile("\\[chat] Swear #\\d+ - You said 'boo'").matcher(shown).find(), shown);
            // The action bar holds one message, so the streak must be the only one sent there.
            assertEquals(2, shown.split("\\[action bar] ", -1).length - 1, shown);
            // The -1 limit keeps trailing empty pieces, so pieces minus one counts occurrences:
            // two words give two streak lines.
            assertEquals(2, shown.split("\\[action bar] Last clean streak: ", -1).length - 1, shown);
            assertTrue(shown.contains("[chat] Spawning Zombie!\n[summoned] minecraft:zombie at ~ ~ ~"), shown);
            assertTrue(shown.contains("[chat] Spawning Wither Skeleton!\n[summoned] minecraft:wither_skeleton at ^ ^1 ^-8"), shown);
            // The newest entity is the wither skeleton, summoned last. Its first tag comes from
            // the {Tags:[...]} part of the summon command and must be vs_ followed by eight
            // lowercase hex digits.
            assertTrue(game.newestEntity().m_19880_().iterator().next().matches("vs_[0-9a-f]{8}"));
        }
    }

    @Test
    void everyNthWordRunsTheCursedLottery() throws Exception {
        try (TestGame game = TestGame.start(gameDir)) {
            // A value of 1 makes every counted word a lottery word, so this single boo triggers
            // the lottery.
            Config.INSTANCE.lotteryEveryN.set(1);
            listener.onWordDetected("boo");
            // Twenty ticks give the lottery room to finish: its banner, up to five summons and its
            // closing message.
            game.ticks(20);
            String shown = game.output();
            Matcher banner = Pattern.compile("\\*\\*\\* CURSED LOTTERY! (\\d) mobs incoming! \\*\\*\\*").matcher(shown);
            assertTrue(banner.find(), shown);
            int count = Integer.parseInt(banner.group(1));
            // The banner's number must be 3 to 5 and must equal the count of summon lines, and
            // 'Good luck...' must come after the last summon.
            assertTrue(count >= 3 && count <= 5, shown);
            assertEquals(count, shown.split("\\[summoned] ", -1).length - 1, shown);
            assertTrue(shown.indexOf("[chat] Good luck...") > shown.lastIndexOf("[summoned] "), shown);
            // A lottery word is not announced as a swear, so no count is shown.
            assertFalse(shown.contains("Swear #"), shown);
        }
    }

    @Test
    void aDeathByATrackedMobIsAnnouncedOnce() throws Exception {
        try (TestGame game = TestGame.start(gameDir)) {
            Config.INSTANCE.lotteryEveryN.set(0);
            listener.onWordDetected("boo");
            game.ticks(3);
            DamageSource byTheZombie = new DamageSource(game.newestEntity());
            // Drains the summon's output so that only death messages remain to be compared.
            game.output();

            // The same death is posted twice, then one by an untagged zombie the mod did not
            // summon, then one with no attacker. Only the first may be announced.
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(game.player, byTheZombie));
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(game.player, byTheZombie));
            LivingEntity stranger = new LivingEntity(new EntityType("minecraft:zombie"), Set.of());
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(game.player, new DamageSource(stranger)));
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(game.player, new DamageSource(null)));
            game.ticks(4);
            assertEquals("[chat] Killed by your own mouth! (Zombie)\n", game.output());
        }
    }

    @Test
    void theTickQueueRunsOneTaskPerEndTickAndSurvivesAFailingTask() throws Exception {
        try (TestGame game = TestGame.start(gameDir)) {
            Config.INSTANCE.lotteryEveryN.set(0);
            // A second player whose first message fails, so the first queued task throws.
            game.server.m_6846_().m_11314_().add(new ServerPlayer(game.level) {
                // Set by the first call, so only the first message sent to this player throws.
                boolean failed;

                @Override
                public void m_5661_(Component message, boolean actionBar) {
                    // The assignment inside the condition makes the test true exactly once,
                    // flipping failed and throwing. Later calls print nothing, because this
                    // override never calls super.
                    if (!failed && (failed = true)) throw new IllegalStateException("disconnected");
                }
            });
            listener.onWordDetected("boo");
            listener.onWordDetected("hey");

            // A start tick alone runs nothing from the queue.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            assertEquals("", game.output());
            // The end tick runs only boo's message task; it reaches the first player and then
            // throws on the second, and no spawn line appears.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            String first = game.output();
            assertTrue(first.contains("You said 'boo'") && !first.contains("Spawning"), first);
            // One more tick still brings hey's message, so the thrown exception did not stop the
            // queue.
            game.ticks(1);
            assertTrue(game.output().contains("You said 'hey'"));
        }
    }
}
