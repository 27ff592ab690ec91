package com.example.voicecommand;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

// The mod's settings, kept by Forge in config/voicecommand-client.toml
// Read from the voice thread and from tick tasks, so the values are read on each use, never kept

public class Config {

    private static final ForgeConfigSpec SPEC;
    public static final Config INSTANCE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        INSTANCE = new Config(builder);
        SPEC = builder.build();
    }

    public final ForgeConfigSpec.BooleanValue enabled;
    public final ForgeConfigSpec.IntValue cooldownSeconds;
    public final ForgeConfigSpec.IntValue lotteryEveryN;
    public final ForgeConfigSpec.BooleanValue showSwearCount;
    public final ForgeConfigSpec.BooleanValue showStreak;

    private Config(ForgeConfigSpec.Builder builder) {
        enabled = builder.comment("When false, heard words do nothing.")
                .define("enabled", true);
        cooldownSeconds = builder.comment("Seconds before the same word can fire again.")
                .defineInRange("cooldownSeconds", 5, 0, Integer.MAX_VALUE);
        lotteryEveryN = builder.comment("Every Nth counted word runs the cursed lottery instead. 0 turns it off.")
                .defineInRange("lotteryEveryN", 5, 0, Integer.MAX_VALUE);
        showSwearCount = builder.comment("Show \"Swear #N\" in chat.")
                .define("showSwearCount", true);
        showStreak = builder.comment("Show the last clean streak above the hotbar.")
                .define("showStreak", true);
    }

    // A client config, because the microphone and the settings belong to the player's machine
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC);
    }
}
