package com.elrorio.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ScriptReader implements AutoCloseable {

    private final BufferedReader reader;
    private final StringBuilder buffer;

    public static ScriptReader openStream(InputStream stream) throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        return new ScriptReader(r);
    }

    public static ScriptReader openPath(Path path) throws Exception {
        BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8);
        return new ScriptReader(reader);
    }

    public static ScriptReader openText(String text) throws Exception {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        return new ScriptReader(reader);
    }

    public ScriptReader(BufferedReader reader) {
        Preconditions.requireNonNull(reader);
        this.reader = reader;
        this.buffer = new StringBuilder();
    }

    // Joins trimmed lines into the buffer until a line ends with the statement terminator.
    public boolean nextStatement() throws Exception {
        buffer.setLength(0);
        String line;
        while ((line = reader.readLine()) != null) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("")) {
                continue;
            }
            buffer.append(buffer.length() > 0 ? " " : "").append(trimmed);
            if (trimmed.endsWith("")) {
                buffer.deleteCharAt(buffer.length() - 1);
                return true;
            }
        }
        return false;
    }

    public String currentStatement() {
        Preconditions.checkState(buffer.length() > 0, "");
        return buffer.toString();
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(reader);
    }
}
