/*
 * Opens the packaged mod jar under target and checks what it holds. The mods.toml must name the
 * javafml loader and the voicecommand mod id, and the mod's main class must be present. The
 * Windows Vosk native libraries and the Vosk and JNA jars must sit under vosk-lib. Every other
 * entry must belong to the mod's package or to META-INF.
 */
package com.example.voicecommand;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;

/** Runs after packaging (failsafe), on the jar that players install. */
class ModJarIT {

    @Test
    void theModJarCarriesModsTomlTheModAndTheWindowsVoskFilesOnly() throws Exception {
        // The file name carries the build's version, so this path has to change whenever that
        // version does.
        try (JarFile jar = new JarFile("target/voicecommand-1.0.0.jar")) {
            String modsToml = new String(jar.getInputStream(jar.getEntry("META-INF/mods.toml")).readAllBytes());
            assertTrue(modsToml.contains("modLoader=\"javafml\"") && modsToml.contains("modId=\"voicecommand\""));
            assertNotNull(jar.getEntry("com/example/voicecommand/VoiceCommandMod.class"));
            for (String file : List.of("libvosk.dll", "libgcc_s_seh-1.dll", "libstdc++-6.dll", "libwinpthread-1.dll")) {
                try (InputStream dll = jar.getInputStream(jar.getEntry("vosk-lib/" + file))) {
                    // Each native library must begin with MZ, the header of a Windows executable,
                    // so an empty or text file under that name fails.
                    assertArrayEquals("MZ".getBytes(), dll.readNBytes(2), file);
                }
            }
            assertNotNull(jar.getJarEntry("vosk-lib/vosk.jar"));
            assertNotNull(jar.getJarEntry("vosk-lib/jna.jar"));
            // Nothing of stubs/: no stand-in classes, log config or placeholder model.
            assertTrue(jar.stream().map(entry -> entry.getName()).allMatch(name -> name.startsWith("com/example/")
                    || name.startsWith("META-INF/") || name.startsWith("vosk-lib/") || name.equals("com/")),
                    () -> jar.stream().map(entry -> entry.getName()).toList().toString());
        }
    }
}
