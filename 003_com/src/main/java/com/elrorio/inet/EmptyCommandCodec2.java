package com.elrorio.inet;

import com.elrorio.inet.e.CommandCodec;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyCommandCodec2 implements CommandCodec {

    private static final String[] strings = {"", "", "", ""};

    public String getTypeName() {
        return strings[3];
    }

    public Class getCommandClass() {
        return EmptyCommand2.class;
    }

    public String getLabel() {
        return strings[0];
    }

    public boolean isPersistent() {
        return false;
    }

    public void writeTo(Message command, OutputStream output) throws IOException {
        Assert.areEqual(command.getClass(), getClass(), strings[1]);
        CodecIo.writeToken(getTypeName(), strings[2], false, false, output);
    }

    public Message readFrom(Connection2 connection, InputStream input) throws IOException {
        if (!CodecIo.readToken(input, false, strings[2]).equalsIgnoreCase(getTypeName())) {
            return null;
        } else {
            return new EmptyCommand2(connection);
        }
    }
}
