/*
 * Models the PORT command, which carries a non-null EndPoint naming the data host and port.
 * getParametersString and the nested Assembler both render that end point as text with
 * EndPointFormat.format. The Assembler writes the command word and that text through Lexeme in
 * UTF-8. When reading, it checks the word before handing the argument to EndPointFormat.parse.
 * accept dispatches the command to a PortCommand.Handler.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.util.EndPoint;
import com.elrorio.inet.ftp.common.util.EndPointFormat;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PortCommand extends Command {

    private final EndPoint endPoint;

    public PortCommand(Session session, EndPoint endPoint) {
        super(session);
        // A null end point is refused here, so getEndPoint, getParametersString and storeCommand
        // always have a value to format.
        Assert.notNull(endPoint);

        this.endPoint = endPoint;
    }

    public EndPoint getEndPoint() {
        return endPoint;
    }

    public String getName() {
        return "PORT";
    }

    public String getParametersString() {
        return "edpoint=" + EndPointFormat.format(endPoint);
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(PortCommand command);

    }

    public static final class Assembler implements CommandAssembler {

        public String getCommandName() {
            return "PORT";
        }

        public Class getCommandClass() {
            return PortCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: PORT <SP> <host-port> <CRLF>. Setup data host/port.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // A direct cast; any other Command type fails with ClassCastException before anything
            // is written.
            PortCommand portCommand = (PortCommand)command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(EndPointFormat.format(portCommand.getEndPoint()), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            String word = Lexeme.readValue(in, false, "UTF-8");
            // A word other than PORT, in any letter case, returns null before any argument is
            // read.
            if (!word.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // Whatever EndPointFormat.parse returns goes straight to the constructor, so a null
            // result is rejected there by Assert.notNull.
            EndPoint endPoint = EndPointFormat.parse(Lexeme.readValue(in, true, "UTF-8"));
            return new PortCommand(session, endPoint);
        }

    }

}
