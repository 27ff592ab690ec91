/*
 * Checks how WordConfig parses and searches the word file once the mod has loaded it: sections,
 * comments, letter case, repeated words, mob lists and matching inside longer words. A second test
 * checks the default file's trigger order.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WordConfigTest {

    @Test
    void theWordFileIsReadSectionBySection(@TempDir Path gameDir) throws Exception {
        // Lines before any section and lines without an equals sign are ignored, and # lines are
        // comments. A repeated word replaces its earlier list, and empty or padded mob entries are
        // dropped or trimmed.
        TestGame.writeConfig(gameDir, "voicecommand_words.txt", String.join("\n",
                "early = x:before_any_section",
                "[on_top_mobs]",
                "Mod:Big_Mob",
                "# mod:commented_out",
                "[words]",
                "boom = a:one",
                "HEY  = Mod:Big_Mob,, c:three ,",
                "# gone = x:commented",
                "boom = d:four",
                "no equals sign here"));
        try (TestGame game = TestGame.start(gameDir)) {
            // Words are lowercased (HEY becomes hey) and keep the order they first appeared in,
            // even though boom is defined again later.
            assertEquals(List.of("boom", "hey"), List.copyOf(WordConfig.getWordToMobs().keySet()));
            assertEquals(List.of("d:four"), WordConfig.getMobsForWord("boom"));
            assertEquals(List.of("Mod:Big_Mob", "c:three"), WordConfig.getMobsForWord("hey"));
            assertEquals(List.of("d:four", "Mod:Big_Mob", "c:three"), WordConfig.getAllMobs());
            assertTrue(WordConfig.isOnTopMob("Mod:Big_Mob"));
            // Mob ids keep their case, so the lowercase form is not an on-top mob.
            assertFalse(WordConfig.isOnTopMob("mod:big_mob"));

            // Inside a longer word, and the first listed word wins.
            assertEquals("boom", WordConfig.findTriggerWord("heyboomer"));
            // early came before any section, so it is not a trigger word.
            assertNull(WordConfig.findTriggerWord("early"));
        }
    }

    @Test
    void theDefaultFileMatchesTheShorterWordFirst(@TempDir Path gameDir) throws Exception {
        try (TestGame game = TestGame.start(gameDir)) {
            // No word file is written here, so the mod's default words are in use.
            assertEquals("shit", WordConfig.findTriggerWord("bullshit"));
            assertTrue(WordConfig.isOnTopMob("the_wonderland:the_fate"));
        }
    }
}
