/*
 * Models the parameterless PWD command, whose object holds only its session. The nested Assembler
 * writes it as just the command word in UTF-8 through Lexeme, and rebuilds it by reading a single
 * word and checking that it names this command.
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

public final class PwdCommand extends Command {

    public PwdCommand(Session session) {
        super(session);
    }

    public String getName() {
        return "PWD";
    }

    public String getParametersString() {
        return "";
    }

    /**
     * The cast throws ClassCastException unless the handler implements PwdCommand.Handler.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(PwdCommand command);

    }

    public static final class Assembler implements CommandAssembler {

        public String getCommandName() {
            return "PWD";
        }

        public Class getCommandClass() {
            return PwdCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: PWD <CRLF>. Print working directory.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // Requires the exact runtime class, so any other Command subclass is rejected by
            // Assert rather than written as PWD.
            Assert.areEqual(command.getClass(), getCommandClass(), "unsupported message type");

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            String word = Lexeme.readValue(in, false, "UTF-8");
            // Comparison ignores case, so "pwd" matches; any other word returns null without
            // throwing.
            if (!word.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            return new PwdCommand(session);
        }

    }

}
