package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

// Stand-in for Forge's Java mod loader (stubs/): the mod being loaded and its own mod bus.
public class FMLJavaModLoadingContext {

    private static FMLJavaModLoadingContext current;

    public final String modId;
    private final IEventBus modEventBus = new IEventBus();

    private FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    // The loader's part: a new context, and so a new mod bus, for the mod that @Mod names, then
    // the mod's constructor.
    public static Object load(Class<?> modClass) throws ReflectiveOperationException {
        current = new FMLJavaModLoadingContext(modClass.getAnnotation(Mod.class).value());
        return modClass.getConstructor().newInstance();
    }
}
