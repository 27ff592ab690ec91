/*
 * Runs the whole voice path: phrases spoken through a script reach the recognizer process the mod
 * starts, and the words that fired are read from chat. It also checks that stopping the listener
 * ends that process.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Speaks into the stand-in microphone (stubs/mic-start.sh must be running). */
class VoiceListenerTest {

    @Test
    void theFirstTriggerWordOfAPhraseFiresOncePerCooldown(@TempDir Path gameDir) throws Exception {
        try (TestGame game = TestGame.start(gameDir)) {
            Config.INSTANCE.lotteryEveryN.set(0);
            // A 600-second cooldown keeps a repeated word from firing twice within the test.
            Config.INSTANCE.cooldownSeconds.set(600);
            // The model folder is copied into the game directory on first start, then the
            // recognizer and the microphone start.
            for (int i = 0; i < 300 && !recognizerRunning(); i++) Thread.sleep(100);
            assertTrue(Files.exists(gameDir.resolve("vosk-model/STAND-IN.txt")));
            assertTrue(recognizerRunning());
            // Gives the microphone time to start before the first phrase.
            Thread.sleep(1000);

            // The first phrase fires shit from bullshit, and bastard after it does not fire. The
            // second has no trigger word. The third repeats shit inside the cooldown. The fourth
            // fires hell, so the expected list is shit then hell.
            say("this is bullshit you bastard");
            say("nice weather today");
            say("this is bullshit");
            say("what the hell");
            StringBuilder shown = new StringBuilder();
            for (int i = 0; i < 300 && !shown.toString().contains("You said 'hell'"); i++) {
                game.ticks(1);
                shown.append(game.output());
                Thread.sleep(100);
            }
            List<String> fired = new ArrayList<>();
            Matcher said = Pattern.compile("You said '(\\w+)'").matcher(shown);
            while (said.find()) fired.add(said.group(1));
            assertEquals(List.of("shit", "hell"), fired, shown.toString());

            VoiceCommandMod.getVoiceListener().stop();
            // Waits up to five seconds for the recognizer process to exit after stop.
            for (int i = 0; i < 50 && recognizerRunning(); i++) Thread.sleep(100);
            assertFalse(recognizerRunning());
        }
    }

    private static boolean recognizerRunning() {
        return ProcessHandle.current().children()
                .anyMatch(child -> child.info().command().orElse("").endsWith("pocketsphinx_continuous"));
    }

    private static void say(String phrase) throws Exception {
        // The test fails if the script exits with a nonzero status, and waitFor blocks until the
        // script has ended.
        assertEquals(0, new ProcessBuilder("bash", "stubs/say.sh", phrase).inheritIO().start().waitFor());
    }
}
