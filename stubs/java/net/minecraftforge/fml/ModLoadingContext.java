package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

// Stand-in for Forge's mod loading context (stubs/): config registration only.
public class ModLoadingContext {

    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    // Loads <game dir>/config/<mod id>-<type>.toml into the spec, as Forge does. When the file is
    // missing, the defaults stand; this stand-in writes no file.
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String name = FMLJavaModLoadingContext.get().modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        Path file = Minecraft.m_91087_().f_91069_.toPath().resolve("config").resolve(name);
        spec.load(new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING));
    }
}
