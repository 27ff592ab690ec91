/*
 * Captures 16 kHz mono microphone audio on a daemon thread, feeds it to a Vosk recognizer, and
 * passes the first configured trigger word of each finished phrase to a callback. start() extracts
 * the native libraries to a temp dir, prepends that dir to PATH, and loads them dependencies
 * first. It then extracts the model into the game directory once and loads the Vosk classes by
 * reflection. Each phrase goes through processResult, which asks WordConfig for a trigger, then
 * through checkAndFire, which applies a per-word cooldown before calling the setOnWordDetected
 * consumer. stop() clears the flag that ends the read loop.
 */
package com.example.voicecommand;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

import net.minecraft.client.Minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VoiceListener {

    private static final Logger LOGGER = LogManager.getLogger("VoiceCommandMod");
    /**
     * Used both for the microphone format and as the Recognizer's sample rate, so the two always
     * match.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * For 16-bit mono audio at 16000 Hz, 4096 bytes are 2048 samples, about 128 ms of sound per
     * read.
     */
    private static final int BUFFER_SIZE = 4096;
    private static final String MODEL_FOLDER_NAME = "vosk-model";
    private static final String VOSK_DLL_NAME = "libvosk.dll";
    private static final String VOSK_DLL_RESOURCE = "/vosk-lib/" + VOSK_DLL_NAME;

    /**
     * Volatile because stop() writes it from another thread while the listener thread reads it in
     * its loop condition.
     */
    private volatile boolean running = false;
    private Thread listenerThread;
    private Consumer<String> onWordDetected;
    /**
     * Only touched from the listener thread through checkAndFire; maps each trigger word to the
     * millisecond time it last fired.
     */
    private final Map<String, Long> lastTriggerTime = new HashMap<>();

    /**
     * While the callback is null, checkAndFire still records the cooldown time but drops the
     * detection.
     */
    public void setOnWordDetected(Consumer<String> callback) {
        this.onWordDetected = callback;
    }

    public void start() {
        // A second call while running does nothing; after stop() the flag is false, so start()
        // creates a fresh thread.
        if (running) return;
        running = true;

        listenerThread = new Thread(() -> {
            try {
                LOGGER.info("[VoiceMod] Voice thread started");

                // Extract vosk native DLL from JAR to temp dir
                Path tempDir = Files.createTempDirectory("vosk-runtime");
                LOGGER.info("[VoiceMod] Runtime temp dir: {}", tempDir);

                // Extract ALL DLLs needed by vosk to the same temp dir
                String[] dllNames = {"libgcc_s_seh-1.dll", "libstdc++-6.dll", "libwinpthread-1.dll", VOSK_DLL_NAME};
                // Only a missing libvosk.dll aborts here; a missing helper DLL is skipped with a
                // warning by the load loop below.
                for (String dll : dllNames) {
                    Path extracted = extractResource("/vosk-lib/" + dll, tempDir, dll);
                    if (extracted == null && dll.equals(VOSK_DLL_NAME)) {
                        LOGGER.error("[VoiceMod] libvosk.dll not found in JAR -- voice will not work");
                        return;
                    }
                }

                // Load dependencies first, libvosk last
                String[] loadOrder = {"libwinpthread-1.dll", "libgcc_s_seh-1.dll", "libstdc++-6.dll", VOSK_DLL_NAME};

                // First add temp dir to PATH via reflection
                String existingPath = System.getenv("PATH");
                // Writes into a JDK-internal environment map by reflection; any failure, such as a
                // missing class or field or denied access, is only logged, and loading continues
                // with the explicit System.load calls.
                try {
                    Class<?> processEnvClass = Class.forName("java.lang.ProcessEnvironment");
                    java.lang.reflect.Field theCaseInsensitiveEnvironment =
                        processEnvClass.getDeclaredField("theCaseInsensitiveEnvironment");
                    theCaseInsensitiveEnvironment.setAccessible(true);
                    Map<String, String> env = (Map<String, String>) theCaseInsensitiveEnvironment.get(null);
                    env.put("PATH", tempDir.toString() + File.pathSeparator + existingPath);
                    LOGGER.info("[VoiceMod] Added temp dir to PATH");
                } catch (Exception e) {
                    LOGGER.warn("[VoiceMod] Could not modify PATH: {}", e.getMessage());
                }

                // Load each DLL — failures on non-vosk deps are warned, not fatal
                for (String dll : loadOrder) {
                    Path dllPath = tempDir.resolve(dll);
                    if (!Files.exists(dllPath)) {
                        LOGGER.warn("[VoiceMod] Skipping missing DLL: {}", dll);
                        continue;
                    }
                    try {
                        System.load(dllPath.toString());
                        LOGGER.info("[VoiceMod] Loaded: {}", dll);
                    } catch (UnsatisfiedLinkError e) {
                        if (dll.equals(VOSK_DLL_NAME)) {
                            LOGGER.error("[VoiceMod] Failed to load libvosk.dll: {}", e.getMessage());
                            return;
                        }
                        // gcc/stdc/winpthread failing is non-fatal
                        LOGGER.warn("[VoiceMod] Could not pre-load {} (non-fatal): {}", dll, e.getMessage());
                    }
                }
                LOGGER.info("[VoiceMod] Native libraries loaded");

                // Extract model from JAR to game directory if not already there
                Path modelPath = ensureModelExtracted();
                if (modelPath == null) {
                    LOGGER.error("[VoiceMod] Could not find or extract the Vosk model");
                    return;
                }

                // Load Vosk classes from JAR if needed
                ClassLoader loader = VoiceListener.class.getClassLoader();
                URL voskJarResource = VoiceListener.class.getResource("/vosk-lib/vosk.jar");
                URL jnaJarResource = VoiceListener.class.getResource("/vosk-lib/jna.jar");

                if (voskJarResource != null) {
                    Path voskJar = extractResource("/vosk-lib/vosk.jar", tempDir, "vosk.jar");
                    Path jnaJar = jnaJarResource != null
                        ? extractResource("/vosk-lib/jna.jar", tempDir, "jna.jar")
                        : null;

                    java.util.List<URL> urls = new java.util.ArrayList<>();
                    if (voskJar != null) urls.add(voskJar.toUri().toURL());
                    if (jnaJar != null) urls.add(jnaJar.toUri().toURL());

                    // URLClassLoader asks its parent first, so Vosk classes already visible to the
                    // mod's loader take precedence over the extracted jars.
                    loader = new URLClassLoader(urls.toArray(new URL[0]), VoiceListener.class.getClassLoader());
                    LOGGER.info("[VoiceMod] Loaded Vosk via child classloader");
                } else {
                    LOGGER.info("[VoiceMod] Using default classloader for Vosk");
                }

                // Loaded by name through whichever loader was chosen above; a missing class throws
                // and is logged by the outer catch.
                Class<?> modelClass = loader.loadClass("org.vosk.Model");
                Class<?> recognizerClass = loader.loadClass("org.vosk.Recognizer");

                Object model = modelClass.getConstructor(String.class)
                        .newInstance(modelPath.toString());
                Object recognizer = recognizerClass.getConstructor(modelClass, float.class)
                        .newInstance(model, (float) SAMPLE_RATE);

                java.lang.reflect.Method acceptWaveForm = recognizerClass.getMethod("acceptWaveForm", byte[].class, int.class);
                java.lang.reflect.Method getResult = recognizerClass.getMethod("getResult");

                LOGGER.info("[VoiceMod] Vosk model loaded successfully");

                // Set up microphone
                AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
                DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);

                if (!AudioSystem.isLineSupported(info)) {
                    LOGGER.error("[VoiceMod] Microphone not supported on this system");
                    return;
                }

                // Try-with-resources closes the line whether the loop ends normally or a
                // reflective call throws.
                try (TargetDataLine microphone = (TargetDataLine) AudioSystem.getLine(info)) {
                    microphone.open(format);
                    microphone.start();
                    LOGGER.info("[VoiceMod] Microphone started - listening for trigger words!");

                    byte[] buffer = new byte[BUFFER_SIZE];
                    // read blocks until the buffer is full, so after stop() the loop exits only
                    // once the current read returns.
                    while (running) {
                        int bytesRead = microphone.read(buffer, 0, buffer.length);
                        if (bytesRead > 0) {
                            // acceptWaveForm returns true once the recognizer has a finished
                            // utterance; only then is getResult read, so partial hypotheses are
                            // never matched.
                            boolean accepted = (boolean) acceptWaveForm.invoke(recognizer, buffer, bytesRead);
                            if (accepted) {
                                String result = (String) getResult.invoke(recognizer);
                                processResult(result);
                            }
                        }
                    }

                    microphone.stop();
                } finally {
                    // Runs however the loop ends, so the native model and recognizer are freed.
                    modelClass.getMethod("close").invoke(model);
                    recognizerClass.getMethod("close").invoke(recognizer);
                }

            } catch (Exception e) {
                LOGGER.error("[VoiceMod] Voice listener error: {}", e.getMessage(), e);
            }
        }, "VoiceMod-Listener");

        // A daemon thread does not keep the JVM alive when the game exits.
        listenerThread.setDaemon(true);
        listenerThread.start();
    }

    /**
     * The thread ends after its current read and then closes the model and recognizer in its
     * finally block.
     */
    public void stop() {
        running = false;
        if (listenerThread != null) listenerThread.interrupt();
    }

    /**
     * Returns null instead of throwing when the resource is absent or the copy fails, so each
     * caller decides whether that is fatal.
     */
    private Path extractResource(String resourcePath, Path destDir, String destName) {
        try {
            URL resource = VoiceListener.class.getResource(resourcePath);
            if (resource == null) {
                LOGGER.error("[VoiceMod] Resource not found in JAR: {}", resourcePath);
                return null;
            }
            Path dest = destDir.resolve(destName);
            try (InputStream in = resource.openStream()) {
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
            LOGGER.info("[VoiceMod] Extracted {} to: {}", destName, dest);
            return dest;
        } catch (Exception e) {
            LOGGER.error("[VoiceMod] Failed to extract {}: {}", destName, e.getMessage());
            return null;
        }
    }

    private Path ensureModelExtracted() {
        // The model lives in the game directory, so the extraction cost is paid once and later
        // launches reuse the folder.
        Path gameDir = Minecraft.m_91087_().f_91069_.toPath();
        Path modelDest = gameDir.resolve(MODEL_FOLDER_NAME);

        // Any existing directory with this name is accepted as the model; its contents are not
        // checked.
        if (Files.exists(modelDest) && Files.isDirectory(modelDest)) {
            LOGGER.info("[VoiceMod] Found existing Vosk model at: {}", modelDest);
            return modelDest;
        }

        LOGGER.info("[VoiceMod] Vosk model not found. Extracting from mod JAR...");
        LOGGER.info("[VoiceMod] This may take a moment on first launch.");

        try {
            URL modelResource = VoiceListener.class.getResource("/" + MODEL_FOLDER_NAME);
            if (modelResource == null) {
                LOGGER.error("[VoiceMod] No bundled model found inside the JAR");
                return null;
            }

            // Extracted beside the folder and moved into place once complete, so a failed
            // extraction is not taken for a model on the next launch.
            Path partial = gameDir.resolve(MODEL_FOLDER_NAME + ".partial");
            extractResourceFolder("/" + MODEL_FOLDER_NAME, partial);
            Files.move(partial, modelDest);
            if (!Files.exists(modelDest)) return null;

            LOGGER.info("[VoiceMod] Vosk model extracted to: {}", modelDest);
            return modelDest;

        } catch (Exception e) {
            LOGGER.error("[VoiceMod] Failed to extract model: {}", e.getMessage(), e);
            return null;
        }
    }

    /**
     * A jar: URI needs a zip FileSystem to walk its entries; for any other scheme the URI is
     * turned into a Path and copied directly.
     */
    private void extractResourceFolder(String resourcePath, Path destination) throws Exception {
        URI uri = VoiceListener.class.getResource(resourcePath).toURI();
        if (uri.getScheme().equals("jar")) {
            try (FileSystem fs = FileSystems.newFileSystem(uri, java.util.Collections.emptyMap())) {
                Path jarPath = fs.getPath(resourcePath);
                copyDirectory(jarPath, destination);
            }
        } else {
            copyDirectory(Paths.get(uri), destination);
        }
    }

    private void copyDirectory(Path source, Path destination) throws IOException {
        // Files.walk lists a directory before its entries. IOExceptions are wrapped so they can
        // leave the lambda, and ensureModelExtracted's catch logs them.
        // The stream holds directory handles open until it is closed.
        try (Stream<Path> paths = Files.walk(source)) {
            paths.forEach(sourcePath -> {
                try {
                    // The relative path is turned into a String before resolve because source may
                    // be on the zip filesystem and destination on the default one, and resolving a
                    // Path from another provider would throw.
                    Path dest = destination.resolve(source.relativize(sourcePath).toString());
                    if (Files.isDirectory(sourcePath)) {
                        Files.createDirectories(dest);
                    } else {
                        Files.createDirectories(dest.getParent());
                        try (InputStream in = Files.newInputStream(sourcePath)) {
                            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }

    /**
     * Only the first trigger in a phrase fires, so a phrase containing two trigger words produces
     * one event.
     */
    private void processResult(String jsonResult) {
        String text = extractText(jsonResult);
        if (text == null || text.isEmpty()) return;

        LOGGER.info("[VoiceMod] Heard: {}", text);

        // Lowercased and split on whitespace runs, e.g. "Oh  No there" becomes ["oh", "no",
        // "there"].
        String[] words = text.toLowerCase().split("\\s+");
        for (String spokenWord : words) {
            String trigger = WordConfig.findTriggerWord(spokenWord);
            if (trigger != null) {
                checkAndFire(trigger);
                break;
            }
        }
    }

    private void checkAndFire(String triggerWord) {
        // With cooldownSeconds 5 this is 5000 ms: a trigger at time t fires, a repeat at t+4000 is
        // ignored, and one at t+5000 fires again. A word never seen defaults to 0, so it always
        // fires the first time.
        int cooldown = Config.INSTANCE.cooldownSeconds.get() * 1000;
        long now = System.currentTimeMillis();
        if (now - lastTriggerTime.getOrDefault(triggerWord, 0L) < cooldown) {
            LOGGER.info("[VoiceMod] Cooldown active for '{}'", triggerWord);
            return;
        }
        lastTriggerTime.put(triggerWord, now);
        if (onWordDetected != null) onWordDetected.accept(triggerWord);
    }

    /**
     * Scans the JSON text instead of parsing it: it finds the "text" key, skips its 6 characters,
     * and takes everything between the next two quotes. For {"text" : "hello world"} it returns
     * "hello world". Any missing piece gives an empty string.
     */
    private String extractText(String json) {
        int start = json.indexOf("\"text\"");
        if (start == -1) return "";
        start = json.indexOf("\"", start + 6);
        if (start == -1) return "";
        start++;
        int end = json.indexOf("\"", start);
        if (end == -1) return "";
        return json.substring(start, end).trim();
    }
}
