package com.elrorio.inet;

import com.elrorio.BooleanSerializer;
import com.elrorio.LongSerializer;
import com.elrorio.ReadWriter;
import com.elrorio.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EntryCodec implements ReadWriter<Message2> {
    @Override
    public Message2 read(InputStream stream) throws IOException {
        return new EntryMessage(
                StringSerializer.readString(StandardCharsets.UTF_8, stream),
                LongSerializer.readLong(stream),
                BooleanSerializer.readBoolean(stream));
    }

    @Override
    public void write(Message2 message, OutputStream stream) throws IOException {
        EntryMessage entry = (EntryMessage) message;
        StringSerializer.writeString(entry.name, StandardCharsets.UTF_8, stream);
        LongSerializer.writeLong(entry.length, stream);
        BooleanSerializer.writeBoolean(entry.flag, stream);
    }
}
