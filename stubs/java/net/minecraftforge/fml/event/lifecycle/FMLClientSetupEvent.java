package net.minecraftforge.fml.event.lifecycle;

// Stand-in for Forge's client setup event (stubs/), posted on the mod bus once the client is ready.
public class FMLClientSetupEvent {
}
