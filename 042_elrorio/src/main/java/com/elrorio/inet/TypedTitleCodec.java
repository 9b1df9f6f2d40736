package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedTitleCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        int id = IntStreams.readInt(inputStream);
        String title = TextStreams.readUtf8String(inputStream);
        int flagsCode = IntStreams.readInt(inputStream);
        AttributeFlags attributeFlags = AttributeFlagsCodec.toAttributeFlags(flagsCode);
        return new TypedTitleMessage(id, title, attributeFlags);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        TypedTitleMessage typedTitleMessage = (TypedTitleMessage) message;
        IntStreams.writeInt(typedTitleMessage.id, outputStream);
        TextStreams.writeUtf8String(typedTitleMessage.title, outputStream);
        IntStreams.writeInt(AttributeFlagsCodec.fromAttributeFlags(typedTitleMessage.flags), outputStream);
    }
}
