/*
 * Checks what loading the mod and its client setup do. A missing word file is written with
 * defaults, and an existing one is kept and parsed. A new voice listener is started, wired so that
 * a heard word reaches the player.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoiceCommandModTest {

    @Test
    void loadAndClientSetupWriteTheDefaultWordsAndStartTheListener(@TempDir Path gameDir) throws Exception {
        // Taken before start, so the check below proves setup made a new listener rather than
        // reusing one from an earlier test.
        VoiceListener earlier = VoiceCommandMod.getVoiceListener();
        try (TestGame game = TestGame.start(gameDir)) {
            assertTrue(Files.readString(gameDir.resolve("config/voicecommand_words.txt")).contains("[on_top_mobs]"));
            assertNotNull(VoiceCommandMod.getVoiceListener());
            assertNotSame(earlier, VoiceCommandMod.getVoiceListener());

            // The listener's tick handler is on the game bus, so a heard word reaches the player.
            Config.INSTANCE.lotteryEveryN.set(0);
            // shit comes from the default word file, since this test writes none.
            VoiceCommandListener.getInstance().onWordDetected("shit");
            game.ticks(1);
            assertTrue(game.output().contains("You said 'shit'"));
        }
    }

    @Test
    void anExistingWordFileIsLeftAlone(@TempDir Path gameDir) throws Exception {
        String words = "[words]\nboo = minecraft:zombie\n";
        TestGame.writeConfig(gameDir, "voicecommand_words.txt", words);
        try (TestGame game = TestGame.start(gameDir)) {
            assertEquals(words, Files.readString(gameDir.resolve("config/voicecommand_words.txt")));
            // Only boo is loaded, so no default words were added.
            assertEquals(Set.of("boo"), WordConfig.getWordToMobs().keySet());
        }
    }
}
