package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyCommandCodec2 implements CommandCodec {

    private static final String[] strings = {"", "", "", ""};

    public String getTag() {
        return strings[3];
    }

    public Class getMessageClass() {
        return EmptyCommand2.class;
    }

    public String getDescription() {
        return strings[0];
    }

    public boolean isTextual() {
        return false;
    }

    public void write(Message command, OutputStream output) throws IOException {
        Assert.areEqual(command.getClass(), getClass(), strings[1]);
        Lexeme.writeValue(getTag(), strings[2], false, false, output);
    }

    public Message read(Connection2 connection, InputStream input) throws IOException {
        if (!Lexeme.readValue(input, false, strings[2]).equalsIgnoreCase(getTag())) {
            return null;
        } else {
            return new EmptyCommand2(connection);
        }
    }
}
