/*
 * Holds a SIZE request for one file pathname and turns it into UTF-8 tokens and back. The nested
 * Assembler writes the command name followed by the pathname through Lexeme, and reads the two
 * back in that order. accept delivers the command to a handler that implements the nested Handler
 * interface.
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

public final class SizeCommand extends Command
{

    private final String pathname;

    /**
     * Message creation routine.
     *
     * @param session  Session
     * @param pathname String
     */
    public SizeCommand(Session session, String pathname)
    {
        super(session);

        // restoreCommand passes the token it reads directly to this constructor, so restored
        // commands get this check too.
        Assert.isValidString(pathname);

        this.pathname = pathname;
    }

    public String getPathname()
    {
        return pathname;
    }

    public String getName()
    {
        return "SIZE";
    }

    public String getParametersString()
    {
        // A pathname of logs/app.log gives "pathname=logs/app.log".
        return new StringBuffer().append("pathname=").append(pathname).toString();
    }// getParametersString()

    /**
     * Any handler that is not a SizeCommand.Handler makes this cast throw ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler) handler).handle(this);
    }// accept()

    public static interface Handler
            extends EventHandler
    {

        void handle(SizeCommand command);
    }// SizeCommand.Handler

    public static final class Assembler implements CommandAssembler
    {

        public String getCommandName()
        {
            return "SIZE";
        }

        public Class getCommandClass()
        {
            // The first call looks the class up by its full name and stores it in the static
            // commandClass, which all Assembler instances share; later calls return the stored
            // value.
            return commandClass != null ? commandClass : (commandClass = SizeCommand.classForName("com.elrorio.inet.ftp.common.commands.SizeCommand"));
        }

        public String getCommandDescription()
        {
            return "Syntax: SIZE <SP> <pathname> <CRLF>. Display the size of the specified file.";
        }

        public boolean isExtension()
        {
            return true;
        }

        public void storeCommand(Command command, OutputStream out)
                throws IOException
        {
            SizeCommand size = (SizeCommand) command;
            // The name is written with false as the fourth argument, and the pathname, as the last
            // value, with true, in the same way that restoreCommand reads the last token with
            // true.
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(size.getPathname(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
                throws IOException
        {
            // Case is ignored, so size matches; any other first token returns null before the
            // pathname is read.
            if (!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            } else
            {
                String pathname = Lexeme.readValue(in, true, "UTF-8");
                return new SizeCommand(session, pathname);
            }
        }

        public Assembler()
        {
        }
    }// SizeCommand.Assembler


    static Class commandClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception)
        {
            // Rethrows the checked ClassNotFoundException as an unchecked NoClassDefFoundError
            // that carries it as the cause, so getCommandClass needs no throws clause.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

}// SizeCommand
