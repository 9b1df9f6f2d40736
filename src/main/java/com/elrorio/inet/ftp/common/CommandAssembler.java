/*
 * Converts one command class to and from bytes: MessageChannel finds an assembler by command class
 * when writing, and tries registered assemblers in order when reading.
 */
package com.elrorio.inet.ftp.common;

import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CommandAssembler {
    String CHARSET = "UTF-8";

    String getCommandName();

    Class getCommandClass();

    String getCommandDescription();

    boolean isExtension();

    void storeCommand(Command command, OutputStream outputStream) throws IOException;

    Command restoreCommand(Session session, InputStream inputStream) throws IOException;
}
