package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextCodec implements DataCodec<Payload> {

    private static final String formatPattern = "";

    @Override
    public Payload read(InputStream inputStream) throws IOException {
        String text = StreamUtil.readLineText(StandardCharsets.UTF_8, inputStream);
        return new TextPayload(text);
    }

    @Override
    public void write(Payload payload, OutputStream outputStream) throws IOException {
        TextPayload textPayload = (TextPayload) payload;
        String line = String.format(formatPattern, textPayload.text);
        StreamUtil.writeTextLine(line, StandardCharsets.UTF_8, outputStream);
    }
}
