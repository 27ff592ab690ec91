package org.vosk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;

// Stand-in for Vosk's recognizer (stubs/): one pocketsphinx_continuous process (Debian's
// pocketsphinx and pocketsphinx-en-us) is fed every byte of 16-bit mono audio it is given, and
// each line that it prints is one finished phrase.
public class Recognizer implements AutoCloseable {

    private final Process process;
    private final BufferedReader phrases;

    public Recognizer(Model model, float sampleRate) throws IOException {
        process = new ProcessBuilder("pocketsphinx_continuous", "-infile", "/dev/stdin", "-logfn", "/dev/null",
                "-samprate", String.valueOf((int) sampleRate))
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        phrases = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

    // True when a finished phrase is waiting for getResult.
    public boolean acceptWaveForm(byte[] data, int len) {
        try {
            process.getOutputStream().write(data, 0, len);
            process.getOutputStream().flush();
            return phrases.ready();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // The phrase in Vosk's JSON form, {"text" : "..."}.
    public String getResult() {
        try {
            String phrase = phrases.readLine();
            return "{\"text\" : \"" + (phrase == null ? "" : phrase.trim()) + "\"}";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
