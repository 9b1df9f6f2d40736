package com.elrorio.inet;

import com.elrorio.Serializer;
import com.elrorio.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPairCodec
        implements Serializer<Message2> {

    @Override
    public Message2 read(InputStream input)
            throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, input);
        String version = StringCodec2.readString(StandardCharsets.UTF_8, input);
        return new NameValueEvent(name, version);
    }

    @Override
    public void write(Message2 object, OutputStream output)
            throws IOException {
        NameValueEvent message = (NameValueEvent) object;
        StringCodec2.writeString(message.name, StandardCharsets.UTF_8, output);
        StringCodec2.writeString(message.value, StandardCharsets.UTF_8, output);
    }

}
