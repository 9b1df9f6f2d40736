package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommandMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String command = TextStreams.readUtf8String(input);
        return new CommandMessage(id, command);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        CommandMessage cm = (CommandMessage) message;
        IntStreams.writeInt(cm.id, output);
        TextStreams.writeUtf8String(cm.command, output);
    }

}
