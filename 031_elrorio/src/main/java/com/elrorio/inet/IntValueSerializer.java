package com.elrorio.inet;

import com.elrorio.util.io.IntegerCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntValueSerializer implements com.elrorio.Serializer<Message2> {
    @Override
    public Message2 read(InputStream in) throws IOException {
        int dat = IntegerCodec.readIntBigEndian(in);
        Message2 message = new IdMessage(dat);
        return message;
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        IdMessage dispatchableMessage = (IdMessage) message;
        IntegerCodec.writeIntBigEndian(dispatchableMessage.id, out);
    }
}
