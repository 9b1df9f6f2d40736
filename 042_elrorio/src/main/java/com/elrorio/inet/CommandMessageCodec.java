package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommandMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = UnsignedIntStreams.readInt(input);
        String command = TextStreams.readUtf8(input);
        return new CommandMessage(id, command);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        CommandMessage cm = (CommandMessage) message;
        UnsignedIntStreams.writeInt(cm.id, output);
        TextStreams.writeUtf8(cm.command, output);
    }

}
