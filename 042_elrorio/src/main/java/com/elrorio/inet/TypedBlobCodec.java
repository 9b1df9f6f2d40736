package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedBlobCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        int id = IntStreams.readInt(inputStream);
        byte[] data = TextStreams.readBytes(inputStream);
        int flagsCode = IntStreams.readInt(inputStream);
        AttributeFlags attributeFlags = AttributeFlagsCodec.toAttributeFlags(flagsCode);
        return new TypedBlobMessage(id, data, attributeFlags);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        TypedBlobMessage typedBlobMessage = (TypedBlobMessage) message;
        IntStreams.writeInt(typedBlobMessage.id, outputStream);
        TextStreams.writeBytes(typedBlobMessage.data, outputStream);
        IntStreams.writeInt(AttributeFlagsCodec.fromAttributeFlags(typedBlobMessage.flags), outputStream);
    }
}
