package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.IntLongMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntLongMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream source) throws IOException {
        int first = IntStreams.readInt(source);
        long second = IntStreams.readUnsignedInt(source);
        return new IntLongMessage(first, second);
    }

    @Override
    public void write(Message message, OutputStream destination) throws IOException {
        IntLongMessage intLongMessage = (IntLongMessage) message;
        IntStreams.writeInt(intLongMessage.first, destination);
        IntStreams.writeUnsignedInt(intLongMessage.second, destination);
    }
}
