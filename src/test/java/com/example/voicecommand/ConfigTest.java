/*
 * Checks that the word file and the client TOML in the game's config folder reach the mod. A heard
 * word still gives its chat lines, and the streak line is gone when showStreak is false. Turning
 * enabled off at run time silences the next word completely.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

    @Test
    void theSettingsFileAndEnabledReachTheMod(@TempDir Path gameDir) throws Exception {
        TestGame.writeConfig(gameDir, "voicecommand_words.txt", "[words]\nboo = minecraft:zombie\n");
        // lotteryEveryN = 0 stops the lottery from taking the place of the summon, so the spawn
        // line can be expected.
        TestGame.writeConfig(gameDir, "voicecommand-client.toml", "showStreak = false\nlotteryEveryN = 0\n");
        try (TestGame game = TestGame.start(gameDir)) {
            VoiceCommandListener.getInstance().onWordDetected("boo");
            game.ticks(2);
            String shown = game.output();
            assertTrue(shown.contains("You said 'boo'") && shown.contains("Spawning Zombie!"), shown);
            assertFalse(shown.contains("Last clean streak"), shown);

            Config.INSTANCE.enabled.set(false);
            VoiceCommandListener.getInstance().onWordDetected("boo");
            game.ticks(2);
            assertEquals("", game.output());
        }
    }
}
