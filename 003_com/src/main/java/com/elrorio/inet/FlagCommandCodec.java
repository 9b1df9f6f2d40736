package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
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

    public String getTag() {
        return strings[3];
    }

    public Class getMessageClass() {
        return FlagCommand.class;
    }

    public String getDescription() {
        return strings[2];
    }

    public boolean isTextual() {
        return true;
    }

    public void write(Message command, OutputStream output) throws IOException {
        Assert.areEqual(command.getClass(), getClass(), strings[0]);
        Lexeme.writeValue(getTag(), strings[1], false, false, output);
    }

    public Message read(Connection2 connection, InputStream input) throws IOException {
        if (!Lexeme.readValue(input, false, strings[1]).equalsIgnoreCase(getTag())) {
            return null;
        } else {
            return new FlagCommand(connection);
        }
    }
}
