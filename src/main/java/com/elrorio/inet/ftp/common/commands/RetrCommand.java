/*
 * Models the RETR command, which carries a pathname string alongside its session. The nested
 * Assembler writes the command word and then the pathname through Lexeme in UTF-8. It reads them
 * back in the same order, returning null if the first word is not RETR. A rebuilt command goes
 * through the constructor's string check. accept dispatches to a RetrCommand.Handler.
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

public final class RetrCommand extends Command {

    private final String pathname;

    public RetrCommand(Session session, String pathname) {
        super(session);
        // The pathname must pass Assert.isValidString, both when built locally and when restored
        // from a stream.
        Assert.isValidString(pathname);

        this.pathname = pathname;
    }

    public String getPathname() {
        return pathname;
    }

    public String getName() {
        return "RETR";
    }

    /**
     * For example, a pathname of "/pub/a.txt" gives "pathname=/pub/a.txt".
     */
    public String getParametersString() {
        return "pathname=" + pathname;
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(RetrCommand command);

    }

    public static final class Assembler implements CommandAssembler {

        public String getCommandName() {
            return "RETR";
        }

        public Class getCommandClass() {
            return RetrCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: RETR <SP> <pathname> <CRLF>. Retrieve the specified file.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // A direct cast; any other Command type fails with ClassCastException.
            RetrCommand retrCommand = (RetrCommand)command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(retrCommand.getPathname(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            String word = Lexeme.readValue(in, false, "UTF-8");
            if (!word.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // The pathname is read with the same flag setting as the other commands' final
            // arguments and is passed to the constructor unchanged.
            String pathname = Lexeme.readValue(in, true, "UTF-8");
            return new RetrCommand(session, pathname);
        }

    }

}
