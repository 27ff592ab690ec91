/*
 * Registers the config, adds the client-setup handler to the mod event bus, and registers the
 * shared VoiceCommandListener singleton on the Forge event bus, all in the constructor, so its
 * death and tick handlers are active before any voice input arrives. When client setup fires,
 * WordConfig is loaded, a VoiceListener is built, its detection callback is pointed at the
 * singleton's onWordDetected, and its background thread is started.
 */
package com.example.voicecommand;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Entry point for the mod
// Handles client setup and initializes the voice recognition system

@Mod("voicecommand")
public class VoiceCommandMod {

    public static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");

    private static VoiceListener voiceListener;

    public VoiceCommandMod() {
        LOGGER.info("=== Voice Command Mod Loading ===");
        Config.register();

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::onClientSetup);
        MinecraftForge.EVENT_BUS.register(VoiceCommandListener.getInstance());

        LOGGER.info("=== Voice Command Mod Loaded ===");
    }

    // Fires once the game client is ready - safe to start voice recognition here
    private void onClientSetup(FMLClientSetupEvent event) {
        LOGGER.info("[VoiceMod] Client setup starting...");
        WordConfig.load();
        LOGGER.info("[VoiceMod] Starting voice listener...");
        voiceListener = new VoiceListener();
        voiceListener.setOnWordDetected(VoiceCommandListener.getInstance()::onWordDetected);
        voiceListener.start();
        LOGGER.info("[VoiceMod] Voice listener started!");
    }

    /**
     * Returns null until onClientSetup has run, because the field is only assigned there.
     */
    public static VoiceListener getVoiceListener() {
        return voiceListener;
    }
}
