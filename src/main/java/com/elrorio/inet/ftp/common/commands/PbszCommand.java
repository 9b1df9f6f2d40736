/*
 * Models the PBSZ command, which carries a non-negative int size alongside its session. The nested
 * Assembler writes the command word and then the size in decimal through Lexeme. It reads them
 * back in the same order and builds a new PbszCommand, so the constructor's size check also
 * applies to parsed input. accept dispatches to a PbszCommand.Handler, and isExtension reports
 * true for this command.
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

public final class PbszCommand extends Command {

    private final int size;

    public PbszCommand(Session session, int size) {
        super(session);
        // Rejects negative sizes while allowing 0. The int is widened to long for the comparison,
        // so no value is lost.
        Assert.greaterOrEqual(size, 0L, "bad size: " + size);

        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public String getName() {
        return "PBSZ";
    }

    public String getParametersString() {
        return "size=" + size;
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(PbszCommand command);

    }

    public static final class Assembler implements CommandAssembler {

        public String getCommandName() {
            return "PBSZ";
        }

        public Class getCommandClass() {
            return PbszCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: PBSZ <SP> <decimal-integer> <CRLF>. Set protection buffer size.";
        }

        public boolean isExtension() {
            return true;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // Casts with no separate class check, so passing any other Command type fails with
            // ClassCastException.
            PbszCommand pbszCommand = (PbszCommand)command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(Integer.toString(pbszCommand.getSize()), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            String word = Lexeme.readValue(in, false, "UTF-8");
            if (!word.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // Integer.parseInt throws NumberFormatException for non-digits or values beyond int
            // range, such as "4294967296". A parsed "-1" gets through parsing but is then refused
            // by the constructor's Assert.
            int size = Integer.parseInt(Lexeme.readValue(in, true, "UTF-8"));
            return new PbszCommand(session, size);
        }

    }

}
