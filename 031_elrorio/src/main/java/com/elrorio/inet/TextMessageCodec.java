package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import com.elrorio.Serializer;
import com.elrorio.StringCodec2;

public class TextMessageCodec implements Serializer<Message2> {
    @Override
    public Message2 read(InputStream is) throws IOException {
        return new NamedRequest2(StringCodec2.readString(StandardCharsets.UTF_8,is));
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        StringCodec2.writeString(((NamedRequest2)message).value,StandardCharsets.UTF_8,os);
    }
}
