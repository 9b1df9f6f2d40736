/*
 * Models the CLNT command, which carries one client name, and converts it to and from a byte
 * stream. The nested Assembler writes the command name and then the client name through Lexeme in
 * UTF-8. It reads them back in the same order to rebuild a ClntCommand bound to the given session.
 * accept passes the command to a ClntCommand.Handler, so any handler it reaches must implement
 * that nested interface.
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
 * This class implements CLNT command.
 * 
 */
public final class ClntCommand
    extends Command {

    private final String client;

    public ClntCommand(Session session,
                       String client) {

        super(session);

        // The client name must pass Assert.isValidString. restoreCommand builds through this
        // constructor, so a name read from a stream is checked here too.
        Assert.isValidString(client);

        this.client = client;
    }

    public String getClient() {
        return client;
    }

    public String getName() {
        return "CLNT";
    }

    public String getParametersString() {
        return new StringBuffer()
            .append("client=").append(client)
            .toString();
    }

    /**
     * The handler is cast to the nested Handler, so any other EventHandler throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler
        extends EventHandler {

        public void handle(ClntCommand command);
    }

    public static final class Assembler
        implements CommandAssembler {

        public String getCommandName() {
            return "CLNT";
        }

        public Class getCommandClass() {
            return ClntCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: CLNT <SP> <client name> <CRLF>. Specify the client name.";
        }

        public boolean isExtension() {
            return true;
        }

        public void storeCommand(Command command,
                                 OutputStream os)
            throws IOException {

            // The cast is unchecked: a command of any other class throws ClassCastException before
            // anything is written.
            ClntCommand that = (ClntCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, os);
            Lexeme.writeValue(that.getClient(), "UTF-8", false, true, os);
        }

        public Command restoreCommand(Session root,
                                      InputStream is)
            throws IOException {

            String name = Lexeme.readValue(is, false, "UTF-8");

            // The match ignores case, so "clnt" is accepted. On a mismatch null is returned, and
            // the name token has already been consumed from the stream.
            if (!name.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            String client = Lexeme.readValue(is, true, "UTF-8");

            return new ClntCommand(root, client);
        }
    }
}
