/*
 * Models the PROT command, which carries a protection-level string alongside its session. The
 * nested Assembler writes the command word and the level through Lexeme in UTF-8. It reads them
 * back in the same order, returning null when the first word is not PROT. accept dispatches to a
 * ProtCommand.Handler, and isExtension reports true for this command.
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

public final class ProtCommand extends Command {

    /**
     * Named level codes. The constructor accepts any string that passes Assert.isValidString, so
     * getLevel() may return values other than these two.
     */
    public static final String CLEAR = "C";
    public static final String PRIVATE = "P";

    private final String level;

    public ProtCommand(Session session, String level) {
        super(session);
        Assert.isValidString(level);

        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return "PROT";
    }

    public String getParametersString() {
        return "level=" + level;
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(ProtCommand command);

    }

    public static final class Assembler implements CommandAssembler {

        public String getCommandName() {
            return "PROT";
        }

        public Class getCommandClass() {
            return ProtCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: PROT <SP> <prot-code> <CRLF>. Set data transfer protection level.";
        }

        public boolean isExtension() {
            return true;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // A direct cast; a Command of another type fails with ClassCastException.
            ProtCommand protCommand = (ProtCommand)command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(protCommand.getLevel(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            String word = Lexeme.readValue(in, false, "UTF-8");
            if (!word.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // The level is kept exactly as read, including its letter case, so a peer sending "p"
            // yields "p" rather than PRIVATE.
            String level = Lexeme.readValue(in, true, "UTF-8");
            return new ProtCommand(session, level);
        }

    }

}
