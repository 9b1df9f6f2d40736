/*
 * Models the MLSD listing request for one pathname and moves it to and from a stream of UTF-8
 * tokens through the nested Assembler. storeCommand writes the command name and then the pathname.
 * restoreCommand reads them in that order, yields null if the first token is not MLSD in any
 * letter case, and otherwise builds the command. Handlers implementing MlsdCommand.Handler receive
 * it through accept.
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
 * Retrieves listing for specified pathname.
 */
public final class MlsdCommand extends Command
{
    private final String pathname;

    /**
     * Constructs the MLSD command.
     *
     * @param session the session.
     * @param pathname the pathname.
     */
    public MlsdCommand(Session session, String pathname)
    {
        super(session);
        // Only null is refused, so an empty pathname is allowed; restoreCommand relies on this
        // when it turns a null read into "".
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

    /**
     * The handler must implement MlsdCommand.Handler or this cast throws ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public String getName()
    {
        return "MLSD";
    }

    public String getParametersString()
    {
        return new StringBuffer().append("pathname=").append(pathname).toString();
    }

    /**
     * Handles MlsdCommand.
     */
    public interface Handler extends EventHandler
    {
        /**
         * Handles the command.
         *
         * @param command the command.
         */
        void handle(MlsdCommand command);
    }

    /**
     * MlsdCommand assembler.
     */
    public static final class Assembler implements CommandAssembler
    {
        /**
         * @return the command name.
         */
        public String getCommandName()
        {
            return "MLSD";
        }

        /**
         * @inheritDoc
         */
        public Class getCommandClass()
        {
            return MlsdCommand.class;
        }

        /**
         * @inheritDoc
         */
        public String getCommandDescription()
        {
            return "Syntax: MLSD <SP> <pathname> <CRLF>. Get listing for specified pathname.";
        }

        /**
         * @inheritDoc
         */
        public boolean isExtension()
        {
            // MLSD, like MLST, reports true here, while MKD, MODE, NOOP and PASS report false.
            return true;
        }

        /**
         * @inheritDoc
         */
        public void storeCommand(Command command, OutputStream out) throws IOException
        {
            MlsdCommand mlsdCommand = (MlsdCommand)command;
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(mlsdCommand.getPathname(), "UTF-8", false, true, out);
        }

        /**
         * @inheritDoc
         */
        public Command restoreCommand(Session session, InputStream in) throws IOException
        {
            String commandName = Lexeme.readValue(in, false, "UTF-8");
            // The name match ignores case, so "mlsd" and "MLSD" both select this assembler.
            if (!commandName.equalsIgnoreCase(getCommandName()))
            {
                return null;
            }

            String pathname = Lexeme.readValue(in, true, "UTF-8");
            // A null from the read is replaced by "" so the constructor's notNull check passes;
            // such a command then stores "" as its second token.
            return new MlsdCommand(session, pathname == null? "": pathname);
        }
    }
}
