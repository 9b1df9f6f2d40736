package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends a request to a <code>FTP Server</code> to list the specified folder.
 */
public final class NlstCommand extends Command
{
    /**
     * This is empty when the two-argument constructor is used.
     */
    private final String options;
    private final String pathname;

    /**
     * Constructs the NLST command with parameters.
     *
     * @param session the session.
     * @param pathname the list pathname.
     * @param options the implementation specific list options.
     */
    public NlstCommand(Session session, String pathname, String options)
    {
        super(session);
        Assert.notNull(options);
        this.options = options;
        Assert.notNull(pathname);
        this.pathname = pathname;
    }

    /**
     * Constructs the NLST command without options.
     *
     * @param session the session.
     * @param pathname the pathname.
     */
    public NlstCommand(Session session, String pathname)
    {
        this(session, pathname, "");
    }

    /**
     * Returns the implementation specific list options.
     *
     * @return the implementation specific list options.
     */
    public String getOptions()
    {
        return options;
    }

    /**
     * @return the pathname.
     */
    public String getPathname()
    {
        return pathname;
    }

    /**
     * The handler must implement NlstCommand.Handler, or this cast throws ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public String getName()
    {
        return "NLST";
    }

    public String getParametersString()
    {
        // With no options and pathname "/pub" this gives "options=; pathname=/pub".
        return new StringBuffer().append("options=").append(options).append("; pathname=").append(pathname).toString();
    }

    /**
     * Handles NlstCommands.
     */
    public interface Handler extends EventHandler
    {
        /**
         * Handles the command.
         *
         * @param command the command.
         */
        void handle(NlstCommand command);
    }

    /**
     * NlstCommand assembler.
     */
    public static final class Assembler implements CommandAssembler
    {
        /**
         * This marks the options token so restoreCommand can tell it apart from the pathname.
         */
        private static final String OPTIONS_PREFIX = "-";

        /**
         * @return the command name.
         */
        public String getCommandName()
        {
            return "NLST";
        }

        /**
         * @inheritDoc
         */
        public Class getCommandClass()
        {
            return NlstCommand.class;
        }

        /**
         * @inheritDoc
         */
        public String getCommandDescription()
        {
            return "Syntax: NLST [<SP> <pathname>] <CRLF>. List folder.";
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
            NlstCommand nlstCommand = (NlstCommand)command;
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            String options = nlstCommand.getOptions();
            // The options token is written only when isValidString holds, so empty options add no
            // token. Options "la" with pathname "/pub" give the tokens NLST, -la, /pub.
            if (StringTools.isValidString(options))
            {
                Lexeme.writeValue(new StringBuffer().append(OPTIONS_PREFIX).append(options).toString(),
                        "UTF-8", false, true, out);
            }
            // The pathname token is always written, even when it is empty.
            Lexeme.writeValue(nlstCommand.getPathname(), "UTF-8", false, true, out);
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

            // Both tokens are optional, and either read may return null.
            String value1 = Lexeme.readValue(in, "UTF-8");
            String value2 = Lexeme.readValue(in, "UTF-8");
            // A first token starting with "-" is taken as options and the next one as the
            // pathname. Otherwise the first token is the pathname and options are empty. The dash
            // is removed, so "NLST -la /pub" restores options "la", not "-la". A lone "-x" gives an
            // empty pathname.
            return value1 != null && value1.startsWith("-")
                    ? new NlstCommand(session, value2 != null? value2: "", value1.substring(OPTIONS_PREFIX.length()))
                    : new NlstCommand(session, value1 != null? value1: "", "");
        }
    }
}
