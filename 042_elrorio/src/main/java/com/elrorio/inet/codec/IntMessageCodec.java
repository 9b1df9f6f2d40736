package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.IntMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream source) throws IOException {
        int value = IntStreams.readInt(source);
        return new IntMessage(value);
    }

    @Override
    public void write(Message message, OutputStream destination) throws IOException {
        IntMessage intMessage = (IntMessage) message;
        IntStreams.writeInt(intMessage.value, destination);
    }
}
