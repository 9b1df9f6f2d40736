package com.elrorio.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class RecordReader implements AutoCloseable {

    private final BufferedReader reader;
    private final StringBuilder buffer;

    public static RecordReader open(InputStream stream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        return new RecordReader(reader);
    }

    public static RecordReader open(Path path) throws Exception {
        BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8);
        return new RecordReader(reader);
    }

    public static RecordReader open(String str) throws Exception {
        BufferedReader reader = new BufferedReader(new StringReader(str));
        return new RecordReader(reader);
    }

    public RecordReader(BufferedReader reader) {

        Parameters.assertNotNull(reader);

        this.reader = reader;
        buffer = new StringBuilder();
    }

    // Reads lines until a complete record is buffered; returns false at end of input.
    public boolean advance() throws Exception {

        String line;

        buffer.setLength(0);

        while ((line = reader.readLine()) != null) {

            String trimmed = line.trim();

            if (!trimmed.isEmpty() && !trimmed.startsWith("")) {

                buffer.append(buffer.length() > 0 ? " " : "").append(trimmed);

                if (trimmed.endsWith("")) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    return true;
                }
            }
        }

        return false;
    }

    public String getRecord() {
        Parameters.assertStateValid(buffer.length() > 0, "");
        return buffer.toString();
    }

    @Override
    public void close() {
        ResourceUtils.closeQuietly(reader);
    }
}
