package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PrimitiveLongCodec implements DataCodec<Payload> {

    private static final String formatPattern = "";

    @Override
    public Payload read(InputStream inputStream) throws IOException {
        String line = StreamUtil.readLineText(StandardCharsets.UTF_8, inputStream);
        try {
            long value = Long.parseLong(line);
            return new LongPayload(value);
        } catch (NumberFormatException e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Payload payload, OutputStream outputStream) throws IOException {
        LongPayload longPayload = (LongPayload) payload;
        String line = String.format(formatPattern, Long.toString(longPayload.value));
        StreamUtil.writeTextLine(line, StandardCharsets.UTF_8, outputStream);
    }
}
