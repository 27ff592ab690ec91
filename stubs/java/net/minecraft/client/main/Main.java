package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.example.voicecommand.VoiceCommandMod;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

// Stand-in for the game client's main (stubs/): the host's part and no more. It makes the game
// directory (--gameDir, else the working directory), a single-player server with one level and
// one player, loads the mod as Forge does and ticks the server 20 times a second. Typed lines
// stand in for play: "die" kills the player by the newest entity in the level, "quit" stops the
// voice listener and exits.
public class Main {

    public static void main(String[] args) throws Exception {
        File gameDir = new File(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
        gameDir.mkdirs();
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.m_129785_().iterator().next();
        ServerPlayer player = new ServerPlayer(level);
        server.m_6846_().m_11314_().add(player);
        new Minecraft(gameDir.getAbsoluteFile(), server);

        FMLJavaModLoadingContext.load(VoiceCommandMod.class);
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());

        // Deaths are posted on the server thread, between ticks, as the game does.
        Queue<Runnable> typed = new ConcurrentLinkedQueue<>();
        Thread serverThread = new Thread(() -> {
            while (true) {
                for (Runnable line; (line = typed.poll()) != null; ) line.run();
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Server thread");
        serverThread.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().equals("die")) {
                typed.add(() -> {
                    Entity killer = null;
                    for (Entity entity : level.m_142646_().m_142273_()) killer = entity;
                    MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource(killer)));
                    System.out.println("[died] killed by " + (killer == null ? "nothing" : killer.m_6095_().m_20675_()));
                });
            } else if (line.trim().equals("quit")) {
                VoiceCommandMod.getVoiceListener().stop();
                System.exit(0);
            }
        }
    }
}
