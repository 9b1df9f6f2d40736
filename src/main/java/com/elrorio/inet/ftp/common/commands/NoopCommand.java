/*
 * Models NOOP, a command with no parameters, and converts it to and from a single UTF-8 name token
 * through the nested Assembler. storeCommand writes only the name and restoreCommand reads only
 * the name. restoreCommand returns null for any other command name and a new NoopCommand
 * otherwise. accept passes the command to a NoopCommand.Handler.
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
 * No operation.
 */
public final class NoopCommand extends Command
{
    /**
     * Constructs the NOOP command.
     *
     * @param session the Session.
     */
    public NoopCommand(Session session)
    {
        super(session);
    }

    /**
     * The handler must implement NoopCommand.Handler or this cast throws ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public String getName()
    {
        return "NOOP";
    }

    public String getParametersString()
    {
        // Empty because the command carries no values.
        return "";
    }

    /**
     * Handles NoopCommand.
     */
    public interface Handler extends EventHandler
    {
        /**
         * Handles the command.
         *
         * @param command the command.
         */
        void handle(NoopCommand command);
    }

    /**
     * NoopCommand assembler.
     */
    public static final class Assembler implements CommandAssembler
    {
        /**
         * @return the command name.
         */
        public String getCommandName()
        {
            return "NOOP";
        }

        /**
         * @inheritDoc
         */
        public Class getCommandClass()
        {
            return NoopCommand.class;
        }

        /**
         * @inheritDoc
         */
        public String getCommandDescription()
        {
            return "Syntax: NOOP <CRLF>. No operation command.";
        }

        /**
         * @inheritDoc
         */
        public boolean isExtension()
        {
            return false;
        }

        /**
         * @inheritDoc
         */
        public void storeCommand(Command command, OutputStream out) throws IOException
        {
            // The MKD and PASS assemblers cast instead; this one compares the runtime class with
            // NoopCommand.class through Assert.areEqual, since nothing is read from the command
            // itself.
            Assert.areEqual(command.getClass(), getCommandClass(), "unsupported message type");
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
        }

        /**
         * @inheritDoc
         */
        public Command restoreCommand(Session session, InputStream in) throws IOException
        {
            String commandName = Lexeme.readValue(in, false, "UTF-8");
            if (!commandName.equalsIgnoreCase(getCommandName()))
            {
                return null;
            }

            // No parameter token is read here; only the name read above decides the result.
            return new NoopCommand(session);
        }
    }
}
