package com.elrorio.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class StatementReader implements AutoCloseable {

    private final BufferedReader reader;
    private final StringBuilder buffer;

    public static StatementReader open(InputStream inputStream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        return new StatementReader(reader);
    }

    public StatementReader(BufferedReader reader) {
        Parameters.assertNotNull(reader);
        this.reader = reader;
        this.buffer = new StringBuilder();
    }

    public String readStatement() throws Exception {
        buffer.setLength(0);
        String line;

        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            buffer.append(buffer.length() > 0 ? " " : "").append(line);

            if (line.endsWith(";")) {
                buffer.deleteCharAt(buffer.length() - 1);
                return buffer.toString();
            }
        }
        return null;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(reader);
    }
}
