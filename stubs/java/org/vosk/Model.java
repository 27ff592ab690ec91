package org.vosk;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

// Stand-in for Vosk's model (stubs/): it only checks that the model folder is there, because the
// stand-in Recognizer hands the audio to pocketsphinx, which uses its own en-us model.
public class Model implements AutoCloseable {

    public Model(String path) throws IOException {
        if (!Files.isDirectory(Path.of(path))) throw new IOException("Failed to create a model: " + path);
    }

    @Override
    public void close() {
    }
}
