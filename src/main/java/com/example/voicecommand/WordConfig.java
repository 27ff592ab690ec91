/*
 * Loads a plain-text table of trigger words and mob IDs from the config folder into two static
 * collections, then answers lookups against them. load writes a bundled default file when none
 * exists. parseConfig then rebuilds both collections line by line, tracking which bracketed
 * section each line falls under. Until load has run, the map and set are empty, so findTriggerWord
 * returns null and getMobsForWord returns an empty list. findTriggerWord turns a spoken word into
 * a configured key by substring match, and that key selects a mob pool through getMobsForWord.
 * isOnTopMob and getOnTopMobs read the separate set of on-top mob IDs.
 */
package com.example.voicecommand;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads voicecommand_words.txt from the config folder.
 * Contains an [on_top_mobs] section (one mob ID per line) and a
 * [words] section (word = mob, mob, mob). Lines starting with # are ignored.
 */
public class WordConfig {

    private static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");
    /**
     * Keys are lowercased trigger words in the order they first appear in the file. This
     * LinkedHashMap order is what decides which trigger findTriggerWord returns when several keys
     * match one spoken word.
     */
    private static final Map<String, List<String>> WORD_TO_MOBS = new LinkedHashMap<>();
    /**
     * Holds mob IDs from the [on_top_mobs] section. Being a HashSet, it keeps no order, and
     * repeated IDs collapse to one entry.
     */
    private static final Set<String>                ON_TOP_MOBS = new HashSet<>();

    /** Default content written to config/voicecommand_words.txt on first run. */
    private static final String DEFAULT_CONFIG = String.join(System.lineSeparator(),
        "# ================================================================",
        "# Voice Command Mod - Word and Mob Config",
        "# ================================================================",
        "#",
        "# HOW TO ADD A TRIGGER WORD:",
        "#   word = mod:mob1, mod:mob2, mod:mob3",
        "#",
        "#   One mob is picked at random when that word is detected.",
        "#   Words also match inside longer words. For example,",
        "#   'damn' will also match 'goddamn' and 'damnit'.",
        "#",
        "# HOW TO DISABLE A WORD:",
        "#   Put a # at the start of that line.",
        "#",
        "# CHANGES TAKE EFFECT AFTER RESTARTING THE GAME.",
        "#",
        "# ================================================================",
        "# ON TOP MOBS",
        "# ================================================================",
        "#",
        "# Mobs listed here spawn at your exact position.",
        "# All other mobs spawn 8 blocks in front of you.",
        "#",
        "[on_top_mobs]",
        "the_wonderland:no_one",
        "the_wonderland:somebody",
        "the_wonderland:someone",
        "the_wonderland:the_fate",
        "",
        "# ================================================================",
        "# TRIGGER WORDS",
        "# ================================================================",
        "",
        "[words]",
        "",
        "# --- shit group ---",
        "shit         = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody",
        "shite        = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody",
        "shitting     = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody",
        "shitter      = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody",
        "bullshit     = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody",
        "horseshit    = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody",
        "dipshit      = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody",
        "apeshit      = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody",
        "",
        "# --- pussy group ---",
        "pussy        = the_wonderland:the_entity_mimicking, the_wonderland:the_eyed, the_wonderland:the_hoarder_chase, the_wonderland:the_red_eye_chasing, the_wonderland:the_spawn_chase",
        "cunt         = the_wonderland:the_entity_mimicking, the_wonderland:the_eyed, the_wonderland:the_hoarder_chase, the_wonderland:the_red_eye_chasing, the_wonderland:the_spawn_chase",
        "twat         = the_wonderland:the_entity_mimicking, the_wonderland:the_eyed, the_wonderland:the_hoarder_chase, the_wonderland:the_red_eye_chasing, the_wonderland:the_spawn_chase",
        "snatch       = the_wonderland:the_entity_mimicking, the_wonderland:the_eyed, the_wonderland:the_hoarder_chase, the_wonderland:the_red_eye_chasing, the_wonderland:the_spawn_chase",
        "",
        "# --- fuck group ---",
        "fuck         = the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase",
        "fucker       = the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase",
        "fucked       = the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase",
        "fucking      = the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase",
        "motherfucker = the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase",
        "fuckhead     = the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase",
        "clusterfuck  = the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase",
        "fuckwit      = the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase",
        "",
        "# --- damn group ---",
        "damn         = the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone",
        "hell         = the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone",
        "piss         = the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone",
        "pissed       = the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone",
        "pissing      = the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone",
        "goddamn      = the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone",
        "damnit       = the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone",
        "hellhole     = the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone",
        "",
        "# --- ass group ---",
        "ass          = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "cock         = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "crap         = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "asshole      = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "jackass      = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "smartass     = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "dumbass      = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "dickhead     = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "dick         = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "prick        = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "wanker       = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "tosser       = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "bellend      = the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:someone",
        "",
        "# --- bastard group ---",
        "bastard      = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "bitch        = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "bitching     = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "whore        = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "slag         = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "skank        = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "bollocks     = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "bugger       = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "knob         = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "git          = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "pillock      = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "plonker      = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "knobhead     = the_wonderland:wasonce, the_wonderland:somebody, the_wonderland:someone",
        "",
        "# --- special ---",
        "god          = the_wonderland:carrier_aggro, the_wonderland:demonic_fish, the_wonderland:eyeless, the_wonderland:remember_me, the_wonderland:siren, the_wonderland:somebody, the_wonderland:the_entity_mimicking, the_wonderland:the_eyed, the_wonderland:the_hoarder_chase, the_wonderland:the_red_eye_chasing, the_wonderland:the_spawn_chase, the_wonderland:the_sphere, the_wonderland:the_sphere_chase, the_wonderland:vessel, the_wonderland:wondertree_chasing, the_wonderland:woodseeker, the_wonderland:yourmind_chase, the_wonderland:yourmind_flying, the_wonderland:eyed_flesh, the_wonderland:ethereal_demon, the_wonderland:the_fate, the_wonderland:someone, the_wonderland:pillar_aggro, the_wonderland:skinless_chase, the_wonderland:no_one, the_wonderland:wasonce"
    );

    /**
     * Ensures the config file exists, then replaces the in-memory tables with its parsed contents.
     * It may be called again to reload, because parseConfig clears both collections first.
     */
    public static void load() {
        // Resolves a "config" folder under the path held by Minecraft.m_91087_().f_91069_. The
        // file name inside it is fixed.
        Path configDir  = Minecraft.m_91087_().f_91069_.toPath().resolve("config");
        Path configFile = configDir.resolve("voicecommand_words.txt");
        try {
            // createDirectories does nothing when the folder already exists, and otherwise also
            // creates any missing parent folders.
            Files.createDirectories(configDir);

            // Write the default if the file doesn't exist yet
            if (!Files.exists(configFile)) {
                // Only a missing file is written. An existing file, even an empty one, is never
                // replaced, so user edits survive. writeString encodes the text as UTF-8, the same
                // charset readAllLines uses in parseConfig.
                Files.writeString(configFile, DEFAULT_CONFIG);
                LOGGER.info("[VoiceMod] Created default word config at: {}", configFile);
            }

            parseConfig(configFile);
            // The counts are taken after parsing, so they report distinct words and distinct
            // on-top IDs rather than the number of lines in the file.
            LOGGER.info("[VoiceMod] Loaded {} trigger words and {} on-top mobs.", WORD_TO_MOBS.size(), ON_TOP_MOBS.size());
        } catch (IOException e) {
            // Errors are logged and swallowed, so the caller carries on. If creating the folder or
            // writing the default fails, parseConfig never runs and the collections keep their
            // previous contents. If reading fails, they have already been cleared and stay empty.
            LOGGER.error("[VoiceMod] Failed to load word config: {}", e.getMessage());
        }
    }

    /**
     * Reads every line with a simple state machine: bracketed headers switch the current section,
     * and each content line is then handled according to that section.
     */
    private static void parseConfig(Path configFile) throws IOException {
        // Clearing comes before the file is read, so a reload is a full replacement rather than a
        // merge, and a failed read leaves both collections empty.
        WORD_TO_MOBS.clear();
        ON_TOP_MOBS.clear();
        // Stays null until the first recognised header, so any non-comment lines above it are
        // dropped.
        String currentSection = null;
        for (String rawLine : Files.readAllLines(configFile)) {
            String line = rawLine.trim();
            // Only whole-line comments are skipped. A # that follows text on the same line becomes
            // part of the word or mob ID.
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Headers must match exactly after trimming and are case sensitive. A line such as
            // [Words] falls through and is treated as content of whichever section is current.
            if (line.equals("[on_top_mobs]")) { currentSection = "on_top_mobs"; continue; }
            if (line.equals("[words]"))        { currentSection = "words";        continue; }

            if ("on_top_mobs".equals(currentSection)) {
                if (!line.isEmpty()) ON_TOP_MOBS.add(line.trim());
            } else if ("words".equals(currentSection)) {
                // Splits at the first '=' only, so everything after it, including any further '='
                // signs, belongs to the mob list.
                int eqIndex = line.indexOf('=');
                if (eqIndex == -1) continue;
                // Only the word is lowercased. Mob IDs keep their case, and isOnTopMob compares
                // them exactly.
                String word = line.substring(0, eqIndex).trim().toLowerCase();
                String mobsPart = line.substring(eqIndex + 1).trim();
                // Skips lines such as "= a:b" or "word =" that lack either side of the '='.
                if (word.isEmpty() || mobsPart.isEmpty()) continue;
                List<String> mobs = new ArrayList<>();
                // Example: " a:x, , b:y " splits into " a:x", " " and " b:y ". The blank middle
                // piece is dropped after trimming, giving [a:x, b:y].
                for (String mob : mobsPart.split(",")) {
                    String trimmed = mob.trim();
                    if (!trimmed.isEmpty()) mobs.add(trimmed);
                }
                // A repeated word replaces the earlier list but keeps its original position,
                // because re-putting an existing key does not change LinkedHashMap order. A line
                // made only of commas leaves mobs empty, so that word is not added.
                if (!mobs.isEmpty()) WORD_TO_MOBS.put(word, mobs);
            }
        }
    }

    /** Returns the word -> mob list map. */
    public static Map<String, List<String>> getWordToMobs() { return Collections.unmodifiableMap(WORD_TO_MOBS); }

    /** Returns the set of mobs that spawn directly on the player instead of in front. */
    public static Set<String> getOnTopMobs() { return Collections.unmodifiableSet(ON_TOP_MOBS); }

    /** Returns every unique mob ID across all trigger lists, deduplicated. */
    public static List<String> getAllMobs() {
        // LinkedHashSet drops repeats while keeping first-seen order. With the default file, the
        // six IDs from the first word line come first, and later lists add only IDs not yet seen.
        // On-top IDs that appear in no word list are not included.
        Set<String> all = new LinkedHashSet<>();
        for (List<String> mobs : WORD_TO_MOBS.values()) all.addAll(mobs);
        // Returns a fresh list each call, so callers may change it without touching the loaded
        // config.
        return new ArrayList<>(all);
    }

    /**
     * Scans the keys in file order and returns the first key contained anywhere in spokenWord. The
     * match is case sensitive against lowercased keys, so an uppercase letter in spokenWord can
     * stop a match. With the default file, first-match order makes "bullshit" return "shit", and
     * "goddamn" return "damn", because the damn line precedes both the goddamn and god lines. A
     * null spokenWord throws NullPointerException once any key is loaded.
     */
    public static String findTriggerWord(String spokenWord) {
        // Loop through every trigger word currently loaded from the config file.
        for (String trigger : WORD_TO_MOBS.keySet()) {

            // '.contains()' checks if the trigger word appears ANYWHERE inside the spokenWord.
            // trigger = "fuck"
            //  - "fuck"    → matches
            //  - "fucking" → matches
            //  - "fucker"  → matches

            if (spokenWord.contains(trigger)) {

                // First match wins — return it immediately and stop searching.
                return trigger;
            }
        }
        // Searched the entire list and nothing matched.
        return null;
    }

    /** Returns the pool of mob IDs for the given word. Returns empty list if word not configured. */
    public static List<String> getMobsForWord(String triggerWord) {
        // Expects a key as returned by findTriggerWord. Any other string, including null, yields
        // the empty list, since LinkedHashMap accepts a null key in getOrDefault.
        return WORD_TO_MOBS.getOrDefault(triggerWord, Collections.emptyList());
    }

    /** Returns true if this mob spawns on the player instead of in front. */
    public static boolean isOnTopMob(String mob) { return ON_TOP_MOBS.contains(mob); }
}
