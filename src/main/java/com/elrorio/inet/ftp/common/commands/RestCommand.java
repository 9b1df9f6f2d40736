/*
 * Models the REST command, which carries a non-negative long byte position alongside its session.
 * The nested Assembler writes the command word and the position in decimal through Lexeme. It
 * reads both back in the same order, and the rebuilt RestCommand passes through the constructor's
 * position check. accept dispatches the command to a RestCommand.Handler.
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

public final class RestCommand extends Command {

    private final long position;

    public RestCommand(Session session, long position) {
        super(session);
        // Rejects negative positions; 0 is accepted.
        Assert.greaterOrEqual(position, 0L, "bad position: " + position);

        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public String getName() {
        return "REST";
    }

    /**
     * For example, a position of 1024 gives "position=1024".
     */
    public String getParametersString() {
        return "position=" + position;
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(RestCommand command);

    }

    public static final class Assembler implements CommandAssembler {

        public String getCommandName() {
            return "REST";
        }

        public Class getCommandClass() {
            return RestCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: REST <SP> <marker> <CRLF>. Restart next transfer operation at specified position.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // A direct cast; any other Command type fails with ClassCastException.
            RestCommand restCommand = (RestCommand)command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(Long.toString(restCommand.getPosition()), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            String word = Lexeme.readValue(in, false, "UTF-8");
            if (!word.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // Long.parseLong throws NumberFormatException for non-digits or values above
            // 9223372036854775807. A parsed negative such as "-5" reaches the constructor and is
            // refused there.
            long position = Long.parseLong(Lexeme.readValue(in, true, "UTF-8"));
            return new RestCommand(session, position);
        }

    }

}
