package com.elrorio.util.io.primitive;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

public class MapCodec implements DataCodec<Map<String, String>> {

    private final String charset;
    private final String separator;
    private final MapCodec$RegularState regularState;
    private final MapCodec$EscapedState escapedState;
    private final MapCodec$NewLineState newLineState;

    /**
     * Creates a new instance with the specified charset.
     *
     * @param charset   charset
     * @param separator key/value separator
     */
    public MapCodec(final String charset, final String separator) {
        this.charset      = charset;
        this.separator    = separator;
        this.regularState = new MapCodec$RegularState(this);
        this.escapedState = new MapCodec$EscapedState(this);
        this.newLineState = new MapCodec$NewLineState(this);
    }

    /**
     * {@inheritDoc}
     *
     * @param value value
     * @param out   output stream
     * @throws IOException IO error
     */
    public void write(Map<String, String> value, OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out, charset);

        for (String key : value.keySet()) {
            Object currentValue = value.get(key);

            writer.write(key);
            writer.write(separator);
            writer.write(currentValue != null ? currentValue.toString() : "");
            writer.write('\n');
        }

        writer.flush();
    }

    /**
     * {@inheritDoc}
     *
     * @param in input stream
     * @return value read from input stream
     * @throws IOException IO error
     */
    public Map<String, String> read(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, charset);
        Map<String, String>      value = CollectionTools.newMap();
        StringBuffer    buffer = new StringBuffer();

        String line;
        while ((line = readLine(reader, buffer)) != null) {
            if (line.length()==0) continue;

            int index = line.indexOf(separator);

            if (index==-1 || index==line.length() - 1)
                value.put(line, "");
            else
                if (index==0) {
                    value.put("", line.trim());
                } else
                    value.put(line.substring(0, index), line.substring(index + 1).trim());
        }

        return value;
    }

    private String readLine(Reader reader, StringBuffer buffer) throws IOException {
        MapCodec$ReadState state = new MapCodec$RegularState(this);

        int next;
        while ((next=reader.read())!=-1) {
            state = state.onChar((char) next, buffer);

            if (!state.continueReading())
                break;
        }

        if (next==-1 && buffer.length()==0)
            return null;

        String line = buffer.toString();
        buffer.setLength(0);
        return line;
    }

    static MapCodec$EscapedState _access$000(MapCodec codec) {
        return codec.escapedState;
    }

    static MapCodec$NewLineState _access$100(MapCodec codec) {
        return codec.newLineState;
    }

    static MapCodec$RegularState _access$200(MapCodec codec) {
        return codec.regularState;
    }

}
