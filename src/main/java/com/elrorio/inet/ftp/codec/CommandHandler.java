package com.elrorio.inet.ftp.codec;

import com.elrorio.inet.ConnectionContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CommandHandler
{
    String ENCODING = "UTF-8";

    String getCommandName();

    Class getType();

    String getSyntax();

    boolean isSecure();

    void writeCommand(Command command, OutputStream stream) throws IOException;

    Command readCommand(ConnectionContext context, InputStream stream) throws IOException;
}
