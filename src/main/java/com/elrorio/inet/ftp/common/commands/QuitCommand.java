/*
 * Models the parameterless QUIT command, whose object holds only its session. The nested Assembler
 * writes just the command word in UTF-8 through Lexeme. When reading, it builds a new QuitCommand
 * only if the single word read names this command.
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

public final class QuitCommand extends Command {

    public QuitCommand(Session session) {
        super(session);
    }

    public String getName() {
        return "QUIT";
    }

    public String getParametersString() {
        return "";
    }

    /**
     * The cast throws ClassCastException unless the handler implements QuitCommand.Handler.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(QuitCommand command);

    }

    public static final class Assembler implements CommandAssembler {

        public String getCommandName() {
            return "QUIT";
        }

        public Class getCommandClass() {
            return QuitCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: QUIT <CRLF>. End client pi and close connection.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // Requires the exact runtime class, so any other Command subclass is stopped by Assert
            // before anything reaches the stream.
            Assert.areEqual(command.getClass(), getCommandClass(), "unsupported message type");

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            String word = Lexeme.readValue(in, false, "UTF-8");
            // Case is ignored, so "Quit" matches; any other word yields null instead of an
            // exception.
            if (!word.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            return new QuitCommand(session);
        }

    }

}
