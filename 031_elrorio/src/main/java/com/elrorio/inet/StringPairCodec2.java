package com.elrorio.inet;

import com.elrorio.Serializer;
import com.elrorio.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPairCodec2 implements Serializer<Message2> {
    
    @Override
    public Message2 read(InputStream in) throws IOException {
        String parameter = StringCodec2.readString(StandardCharsets.UTF_8, in);
        String argument = StringCodec2.readString(StandardCharsets.UTF_8, in);
        return new KeyValueEntry(parameter, argument);
    }
    
    @Override
    public void write(Message2 data, OutputStream out) throws IOException {
        KeyValueEntry entry = (KeyValueEntry) data;
        StringCodec2.writeString(entry.key, StandardCharsets.UTF_8, out);
        StringCodec2.writeString(entry.value, StandardCharsets.UTF_8, out);
    }
    
}
