package com.elrorio.util.io.primitive;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapCodec implements DataCodec<Map<String, String>> {

    private final Charset charset;
    private final String delimiter;
    private final RegularState regularState;
    private final EscapedState escapedState;
    private final NewLineState newLineState;

    public MapCodec(Charset charset, String delimiter) {
        boolean initialized = ShortStringCodec.isInitialized();
        Parameters.assertNotNull(charset);
        this.charset = charset;
        Parameters.assertNotNull(delimiter);
        this.delimiter = delimiter;
        regularState = new RegularState();
        escapedState = new EscapedState();
        newLineState = new NewLineState();
        if (initialized) {
            Parameters.setCounters(new int[2]);
        }
    }

    @Override
    public void write(Map<String, String> map, OutputStream stream) throws IOException {

        OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
        boolean enabled = ShortStringCodec.needsInitialization();
        Iterator iterator = map.entrySet().iterator();
        Writer flushable;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            writer.write((String) entry.getKey());
            writer.write(delimiter);
            if (!enabled)
                break;
            writer.write(entry.getValue() != null ? (String) entry.getValue() : "");
            flushable = writer;
            flushable.write(10);
        }

        flushable = writer;
        flushable.flush();
    }

    @Override
    public Map<String, String> read(InputStream stream) throws IOException {
        InputStreamReader reader = new InputStreamReader(stream, charset);
        HashMap map = new HashMap();
        boolean enabled = ShortStringCodec.needsInitialization();
        StringBuffer buffer = new StringBuffer();
        while (true) {
            String line = readLine(reader, buffer);
            if (line == null)
                return map;
            if (line.length() == 0)
                continue;

            int index = line.indexOf(delimiter);
            if (index == -1 || index == line.length() - 1) {
                map.put(line, "");
                if (enabled)
                    continue;
            }
            if (index == 0) {
                map.put("", line.trim());
                if (enabled)
                    continue;
            }
            map.put(line.substring(0, index), line.substring(index + 1).trim());

            if (!enabled)
                return map;
        }
    }

    private String readLine(Reader reader, StringBuffer buffer) throws IOException {
        ReadState state = new RegularState();
        int character;
        while ((character = reader.read()) != -1) {
            state = state.onChar((char) character, buffer);
            if (!state.continueReading())
                break;
        }

        if (character != -1 || buffer.length() != 0) {
            String result = buffer.toString();
            buffer.setLength(0);
            return result;
        } else {
            return null;
        }
    }

    public class RegularState implements ReadState {

        @Override
        public ReadState onChar(char c, StringBuffer buffer) {
            switch (c) {
                case '\n':
                    return newLineState;
                case '\r':
                    return this;
                case '\\':
                    return escapedState;
                default:
                    buffer.append(c);
                    return this;
            }
        }

        @Override
        public boolean continueReading() {
            return true;
        }
    }

    public class EscapedState implements ReadState {

        @Override
        public ReadState onChar(char c, StringBuffer buffer) {
            buffer.append(c);
            return regularState;
        }

        @Override
        public boolean continueReading() {
            return true;
        }
    }

    public static class NewLineState implements ReadState {

        @Override
        public ReadState onChar(char c, StringBuffer buffer) {
            return this;
        }

        @Override
        public boolean continueReading() {
            return false;
        }
    }

    public interface ReadState {

        ReadState onChar(char c, StringBuffer buffer);

        boolean continueReading();
    }
}
