package com.elrorio.inet.codec;

import com.elrorio.inet.ByteIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.IntLongMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntLongMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream source) throws IOException {
        int first = ByteIO.readInt(source);
        long second = ByteIO.readUnsignedInt(source);
        return new IntLongMessage(first, second);
    }

    @Override
    public void write(Message message, OutputStream destination) throws IOException {
        IntLongMessage intLongMessage = (IntLongMessage) message;
        ByteIO.writeInt(intLongMessage.first, destination);
        ByteIO.writeUnsignedInt(intLongMessage.second, destination);
    }
}
