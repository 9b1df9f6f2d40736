/*
 * Holds an FTP LIST request with an options string and a pathname, which may be empty but never
 * null, and converts it to and from its text line. accept passes the command to a
 * ListCommand.Handler. Assembler writes the name, then the options prefixed with "-", then the
 * pathname through Lexeme; on read it treats a first argument beginning with "-" as the options.
 */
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

public final class ListCommand extends Command
{
    private final String options;
    private final String pathname;

    public ListCommand(Session session, String pathname, String options)
    {
        super(session);
        Assert.notNull(options);
        this.options = options;
        Assert.notNull(pathname);
        this.pathname = pathname;
    }

    public ListCommand(Session session, String pathname)
    {
        // Options default to the empty string, because the three-argument constructor rejects
        // null.
        this(session, pathname, "");
    }

    public String getOptions()
    {
        return options;
    }

    public String getPathname()
    {
        return pathname;
    }

    public String getName()
    {
        return "LIST";
    }

    public String getParametersString()
    {
        return new StringBuffer().append("options=").append(options).append("; pathname=").append(pathname).toString();
    }

    /**
     * A handler that does not implement ListCommand.Handler makes this cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler h)
    {
        ((Handler) h).handle(this);
    }

    public static interface Handler extends EventHandler
    {

        void handle(ListCommand command);

    }

    public static final class Assembler implements CommandAssembler
    {

        /**
         * On write this is put before stored options that lack it. On read, a first argument starting with
         * it is taken as the options, and the prefix stays in the options string.
         */
        private static final String OPTIONS_PREFIX = "-";

        public String getCommandName()
        {
            return "LIST";
        }

        public Class getCommandClass()
        {
            return ListCommand.class;
        }

        public String getCommandDescription()
        {
            return "Syntax: LIST [<SP> <pathname>] <CRLF>. List folder.";
        }

        public boolean isExtension()
        {
            return false;
        }

        public void storeCommand(Command command, OutputStream out) throws IOException
        {
            ListCommand cmd = (ListCommand) command;
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            String options = cmd.getOptions();
            if (StringTools.isValidString(options))
            {
                // Adds the prefix only when it is missing: "la" is written as " -la", and "-la" is
                // written as is.
                Lexeme.writeValue(options.startsWith(OPTIONS_PREFIX) ? options : OPTIONS_PREFIX + options, "UTF-8", false, true, out);
            }
            Lexeme.writeValue(cmd.getPathname(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in) throws IOException
        {
            // The name is matched case-insensitively; a different name returns null instead of a
            // command.
            if (!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            }

            // These are two quote-aware reads, and anything past the second token stays unread.
            // "LIST -la /tmp" gives value1 "-la" and value2 "/tmp", while "LIST /tmp" gives "/tmp"
            // and null.
            String value1 = Lexeme.readValue(in, "UTF-8");
            String value2 = Lexeme.readValue(in, "UTF-8");
            if (value1 != null && value1.startsWith(OPTIONS_PREFIX))
            {
                // A missing pathname becomes the empty string, because the constructor asserts
                // both arguments are non-null.
                return new ListCommand(session, value2 != null ? value2 : "", value1);
            }
            else
            {
                // Without a leading "-" the first token is the pathname, and any second token is
                // dropped.
                return new ListCommand(session, value1 != null ? value1 : "", "");
            }
        }

    }

}
