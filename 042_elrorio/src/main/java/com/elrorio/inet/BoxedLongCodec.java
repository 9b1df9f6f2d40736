package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BoxedLongCodec implements DataCodec<Payload> {

    private static final String formatPattern = "";

    @Override
    public Payload read(InputStream inputStream) throws IOException {
        String line = StreamUtil.readLineText(StandardCharsets.UTF_8, inputStream);
        Long value = Long.parseLong(line);
        return new BoxedLongPayload(value);
    }

    @Override
    public void write(Payload payload, OutputStream outputStream) throws IOException {
        BoxedLongPayload longPayload = (BoxedLongPayload) payload;
        String line = String.format(formatPattern, Long.valueOf(longPayload.value));
        StreamUtil.writeTextLine(line, StandardCharsets.UTF_8, outputStream);
    }
}
