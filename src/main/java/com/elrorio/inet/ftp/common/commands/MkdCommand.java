/*
 * Models the MKD request, which carries one pathname, and converts it to and from a stream of
 * UTF-8 tokens. The nested Assembler's storeCommand writes the name token and then the pathname,
 * and its restoreCommand reads them back in the same order. restoreCommand returns null when the
 * first token names another command. accept hands the command to a caller-supplied
 * MkdCommand.Handler, which reads the value through getPathname.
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
 * Creates specified directory.
 */
public final class MkdCommand extends Command
{
    private final String pathname;

    /**
     * Constructs the MKD command.
     *
     * @param session the session.
     * @param pathname the pathname.
     */
    public MkdCommand(Session session, String pathname)
    {
        super(session);
        // This check is stricter than the notNull check used by MLSD and MLST. A value it rejects
        // that comes from restoreCommand stops the restore here instead of producing a command.
        Assert.isValidString(pathname);
        this.pathname = pathname;
    }

    /**
     * Returns the pathname.
     *
     * @return the pathname.
     */
    public String getPathname()
    {
        return pathname;
    }

    /**
     * Double dispatch: the handler arrives as a plain EventHandler and is cast, so passing one
     * that does not implement MkdCommand.Handler throws ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public String getName()
    {
        return "MKD";
    }

    public String getParametersString()
    {
        // For example, pathname "/pub/new" gives "pathname=/pub/new".
        return new StringBuffer().append("pathname=").append(pathname).toString();
    }

    /**
     * Handles MkdCommand.
     */
    public interface Handler extends EventHandler
    {
        /**
         * Handles the command.
         *
         * @param command the command.
         */
        void handle(MkdCommand command);
    }

    /**
     * MkdCommand assembler.
     */
    public static final class Assembler implements CommandAssembler
    {
        /**
         * @return the command name
         */
        public String getCommandName()
        {
            return "MKD";
        }

        /**
         * @inheritDoc
         */
        public Class getCommandClass()
        {
            return MkdCommand.class;
        }

        /**
         * @inheritDoc
         */
        public String getCommandDescription()
        {
            return "Syntax: MKD  <SP> <pathname> <CRLF>. Create the specified directory.";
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
            // Because of this cast, only an MkdCommand may be passed; any other Command throws
            // ClassCastException.
            MkdCommand mkdCommand = (MkdCommand)command;
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(mkdCommand.getPathname(), "UTF-8", false, true, out);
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

            String pathname = Lexeme.readValue(in, true, "UTF-8");
            return new MkdCommand(session, pathname);
        }
    }
}
