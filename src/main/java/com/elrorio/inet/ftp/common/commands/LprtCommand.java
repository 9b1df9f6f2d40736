/*
 * Holds an LPRT request that carries one long-form data endpoint, which must be non-null, and
 * converts it to and from text. Assembler writes the name and the endpoint as LongEndPointFormat
 * formats it. On read it takes the whole rest of the line as host-port text for
 * LongEndPointFormat.parse. accept hands the command to an LprtCommand.Handler.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.util.LongEndPoint;
import com.elrorio.inet.ftp.common.util.LongEndPointFormat;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LprtCommand extends Command
{
    private final LongEndPoint endPoint;

    public LprtCommand(Session session, LongEndPoint endPoint)
    {
        super(session);
        Assert.notNull(endPoint);
        this.endPoint = endPoint;
    }

    public LongEndPoint getEndPoint()
    {
        return endPoint;
    }

    public String getName()
    {
        return "LPRT";
    }

    public String getParametersString()
    {
        // Uses the same LongEndPointFormat text as the command line, so this string matches the
        // argument that is sent.
        return new StringBuffer().append("endpoint=").append(LongEndPointFormat.format(endPoint)).toString();
    }

    protected void accept(EventHandler h)
    {
        ((Handler) h).handle(this);
    }

    public static interface Handler extends EventHandler
    {

        void handle(LprtCommand command);

    }

    public static final class Assembler implements CommandAssembler
    {

        public String getCommandName()
        {
            return "LPRT";
        }

        public Class getCommandClass()
        {
            return LprtCommand.class;
        }

        public String getCommandDescription()
        {
            return "Syntax: LPRT <SP> <host-port> <CRLF>. Setup data host/port.";
        }

        public boolean isExtension()
        {
            return true;
        }

        public void storeCommand(Command command, OutputStream out) throws IOException
        {
            LprtCommand cmd = (LprtCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(LongEndPointFormat.format(cmd.getEndPoint()), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in) throws IOException
        {
            // Returns null rather than a command when the first token names another command; the
            // comparison ignores letter case.
            if (!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            }

            // includeSpaces makes this read skip leading spaces and then run to end of stream, so
            // a host-port with embedded spaces stays one value.
            String hostPort = Lexeme.readValue(in, true, "UTF-8");

            LongEndPoint endPoint = LongEndPointFormat.parse(hostPort);

            return new LprtCommand(session, endPoint);
        }

    }

}
