/*
 * Models the MLST request, which asks about one pathname, and serializes it as UTF-8 tokens via
 * the nested Assembler. storeCommand emits the name and then the pathname, and restoreCommand
 * reads the same two tokens back. restoreCommand returns null when the first token is not MLST in
 * any letter case. The resulting command reaches code through accept, which calls the typed
 * MlstCommand.Handler.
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
 * Retrieves information about specified pathname.
 */
public final class MlstCommand extends Command
{
    private final String pathname;

    /**
     * Constructs the MLST command.
     *
     * @param session the session.
     * @param pathname the pathname.
     */
    public MlstCommand(Session session, String pathname)
    {
        super(session);
        // Null is rejected but "" is accepted, which the null-to-empty mapping in restoreCommand
        // depends on.
        Assert.notNull(pathname);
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

    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public String getName()
    {
        return "MLST";
    }

    public String getParametersString()
    {
        // Pathname "/" gives "pathname=/", and an empty pathname gives "pathname=".
        return new StringBuffer().append("pathname=").append(pathname).toString();
    }

    /**
     * Handles MlstCommand.
     */
    public interface Handler extends EventHandler
    {
        /**
         * Handles the command.
         *
         * @param command the command.
         */
        void handle(MlstCommand command);
    }

    /**
     * MlstCommand assembler.
     */
    public static final class Assembler implements CommandAssembler
    {
        /**
         * @return the command name.
         */
        public String getCommandName()
        {
            return "MLST";
        }

        /**
         * @inheritDoc
         */
        public Class getCommandClass()
        {
            return MlstCommand.class;
        }

        /**
         * @inheritDoc
         */
        public String getCommandDescription()
        {
            return "Syntax: MLST <SP> <pathname> <CRLF>. Get listing for specified pathname.";
        }

        /**
         * @inheritDoc
         */
        public boolean isExtension()
        {
            // Flagged as an extension, as MLSD is.
            return true;
        }

        /**
         * @inheritDoc
         */
        public void storeCommand(Command command, OutputStream out) throws IOException
        {
            MlstCommand mlstCommand = (MlstCommand)command;
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            // This call differs from the one above only in its last flag. restoreCommand mirrors
            // the pair by reading the name with false and the pathname with true.
            Lexeme.writeValue(mlstCommand.getPathname(), "UTF-8", false, true, out);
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
            // Without this mapping, a null read would fail the constructor's notNull check; with
            // it, the command gets pathname "".
            return new MlstCommand(session, pathname == null? "": pathname);
        }
    }
}
