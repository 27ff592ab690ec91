package com.example.voicecommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * A fresh stand-in game for one test, with the mod loaded as the stand-in main loads it. What the
 * player is shown and what is summoned is read from standard output, where the stand-ins print it.
 */
class TestGame implements AutoCloseable {

    static {
        // log4j takes the real standard output before the capture starts, so logs stay out of it.
        VoiceCommandMod.LOGGER.info("[VoiceMod] Starting a test game");
    }

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.m_129785_().iterator().next();
    final ServerPlayer player = new ServerPlayer(level);
    private final PrintStream realOut = System.out;
    private final ByteArrayOutputStream shown = new ByteArrayOutputStream();

    // Files written into <gameDir>/config before start() are there when the mod loads.
    static void writeConfig(Path gameDir, String name, String text) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config").resolve(name), text);
    }

    static TestGame start(Path gameDir) throws Exception {
        TestGame game = new TestGame();
        game.server.m_6846_().m_11314_().add(game.player);
        new Minecraft(gameDir.toFile(), game.server);
        System.setOut(new PrintStream(game.shown, true));
        FMLJavaModLoadingContext.load(VoiceCommandMod.class);
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        return game;
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        }
    }

    // What was printed since the last call.
    String output() {
        String text = shown.toString();
        shown.reset();
        return text;
    }

    Entity newestEntity() {
        Entity newest = null;
        for (Entity entity : level.m_142646_().m_142273_()) newest = entity;
        return newest;
    }

    // Waits for the voice thread to end and runs what is left in the tick queue, so that neither
    // reaches a later test's game.
    @Override
    public void close() throws InterruptedException {
        VoiceCommandMod.getVoiceListener().stop();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("VoiceMod-Listener")) thread.join(20_000);
        }
        ticks(50);
        System.setOut(realOut);
        realOut.print(shown);
    }
}
