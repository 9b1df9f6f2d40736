package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedNamedCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        int id = IntStreams.readInt(inputStream);
        String name = TextStreams.readUtf8String(inputStream);
        int attributeMask = IntStreams.readInt(inputStream);
        AttributeFlags flags = AttributeFlagsCodec.toAttributeFlags(attributeMask);
        return new TypedNamedMessage(id, name, flags);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        TypedNamedMessage typedNamedMessage = (TypedNamedMessage) message;
        IntStreams.writeInt(typedNamedMessage.id, outputStream);
        TextStreams.writeUtf8String(typedNamedMessage.name, outputStream);
        IntStreams.writeInt(AttributeFlagsCodec.fromAttributeFlags(typedNamedMessage.flags), outputStream);
    }

}
