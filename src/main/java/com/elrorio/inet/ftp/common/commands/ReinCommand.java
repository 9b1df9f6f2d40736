/*
 * Models the parameterless REIN command, whose object holds only its session. The nested Assembler
 * writes the bare command word in UTF-8 through Lexeme. It restores a ReinCommand only when the
 * one word it reads names this command.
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

public final class ReinCommand extends Command {

    public ReinCommand(Session session) {
        super(session);
    }

    public String getName() {
        return "REIN";
    }

    public String getParametersString() {
        return "";
    }

    /**
     * The cast throws ClassCastException unless the handler implements ReinCommand.Handler.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(ReinCommand command);

    }

    public static final class Assembler implements CommandAssembler {

        public String getCommandName() {
            return "REIN";
        }

        public Class getCommandClass() {
            return ReinCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: REIN <CRLF>. Allow client to relogin.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // Requires the exact runtime class, so any other Command subclass is rejected by
            // Assert instead of being written as REIN.
            Assert.areEqual(command.getClass(), getCommandClass(), "unsupported message type");

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            String word = Lexeme.readValue(in, false, "UTF-8");
            // Case-insensitive match, so "rein" is accepted; any other word returns null rather
            // than throwing.
            if (!word.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            return new ReinCommand(session);
        }

    }

}
