package com.elrorio.inet;

import com.elrorio.inet.e.CommandCodec;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of {@link com.elrorio.inet.e.CommandCodec} for {@link com.elrorio.inet.FlagCommand}.
 */
public final class FlagCommandCodec implements CommandCodec {

    private static final String[] strings = {"", "", "", ""};

    public String getTypeName() {
        return strings[3];
    }

    public Class getCommandClass() {
        return FlagCommand.class;
    }

    public String getLabel() {
        return strings[2];
    }

    public boolean isPersistent() {
        return true;
    }

    public void writeTo(Message command, OutputStream output) throws IOException {
        Assert.areEqual(command.getClass(), getClass(), strings[0]);
        CodecIo.writeToken(getTypeName(), strings[1], false, false, output);
    }

    public Message readFrom(Connection2 connection, InputStream input) throws IOException {
        if (!CodecIo.readToken(input, false, strings[1]).equalsIgnoreCase(getTypeName())) {
            return null;
        } else {
            return new FlagCommand(connection);
        }
    }
}
