/*
 * Models the DELE command, which names one file by pathname, and converts it to and from a stream.
 * storeCommand writes the command name and then the pathname through Lexeme in UTF-8, and
 * restoreCommand reads them back in that order to build a DeleCommand for the supplied session.
 * accept routes the command to a DeleCommand.Handler, so handlers must implement that nested
 * interface.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements DELE command.
 * 
 */
public final class DeleCommand
    extends Command {

    private final String pathname;

    public DeleCommand(Session session,
                       String pathname) {

        super(session);

        // The pathname must pass Assert.isValidString, both when it is built directly and when
        // restoreCommand builds it.
        Assert.isValidString(pathname);

        this.pathname = pathname;
    }

    public String getPathname() {
        return pathname;
    }

    public String getName() {
        return "DELE";
    }

    public String getParametersString() {
        return new StringBuffer()
            .append("pathname=").append(pathname)
            .toString();
    }

    /**
     * The handler must implement the nested Handler, or the cast throws ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler
        extends EventHandler {

        public void handle(DeleCommand command);
    }

    public static final class Assembler
        implements CommandAssembler {

        public String getCommandName() {
            return "DELE";
        }

        public Class getCommandClass() {
            return DeleCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: DELE <SP> <pathname> <CRLF>. Delete the specified file.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command,
                                 OutputStream os)
            throws IOException {

            // The cast is unchecked: any other command class throws ClassCastException here.
            DeleCommand that = (DeleCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, os);
            Lexeme.writeValue(that.getPathname(), "UTF-8", false, true, os);
        }

        public Command restoreCommand(Session root,
                                      InputStream is)
            throws IOException {

            String name = Lexeme.readValue(is, false, "UTF-8");

            // The name is compared without regard to case, so "dele" matches. Otherwise null is
            // returned, with the name already consumed from the stream.
            if (!name.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // The pathname is passed unaltered to the constructor, which validates it.
            String pathname = Lexeme.readValue(is, true, "UTF-8");

            return new DeleCommand(root, pathname);
        }
    }
}
