package com.elrorio.inet;

import com.elrorio.ByteSerializer;
import com.elrorio.inet.IntStreams;
import com.elrorio.ReadWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedMessageCodec implements ReadWriter<Message2> {
    
    @Override
    public Message2 read(InputStream inputStream) throws IOException {
        int length = IntStreams.readInt(inputStream);
        int code = ByteSerializer.readByte(inputStream);
        code &= 255;
        return new ValueMessage(length, ValueType.fromCode(code));
    }
    
    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException {
        ValueMessage unique = (ValueMessage) message;
        IntStreams.writeInt(unique.code, outputStream);
        ByteSerializer.writeByte((byte) unique.payload.code, outputStream);
    }
    
}
