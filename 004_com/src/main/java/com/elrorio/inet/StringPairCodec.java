package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPairCodec implements com.elrorio.ReadWriter<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        String name = com.elrorio.util.io.StringIo.readString(StandardCharsets.UTF_8, input);
        String value = com.elrorio.util.io.StringIo.readString(StandardCharsets.UTF_8, input);

        return new NamedValue5(name, value);
    }

    @Override
    public void write(Message2 outgoing, OutputStream output) throws IOException {
        NamedValue5 namedValue = (NamedValue5) outgoing;

        com.elrorio.util.io.StringIo.writeString(namedValue.name, StandardCharsets.UTF_8, output);
        com.elrorio.util.io.StringIo.writeString(namedValue.value, StandardCharsets.UTF_8, output);
    }
}
