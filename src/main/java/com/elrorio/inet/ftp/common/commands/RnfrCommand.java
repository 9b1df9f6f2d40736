/*
 * Holds an RNFR request naming the file or directory to be renamed, and turns it into UTF-8 tokens
 * and back. The nested Assembler writes the command name followed by the pathname through Lexeme,
 * and reads the two back in that order. accept delivers the command to a handler that implements
 * the nested Handler interface.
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

public final class RnfrCommand extends Command
{

    private final String pathname;

    /**
     * Message creation routine.
     *
     * @param session  Session
     * @param pathname String
     */
    public RnfrCommand(Session session, String pathname)
    {
        super(session);

        // restoreCommand hands its token straight to this constructor, so restored commands get
        // the same check as ones built directly.
        Assert.isValidString(pathname);

        this.pathname = pathname;
    }

    public String getPathname()
    {
        return pathname;
    }

    public String getName()
    {
        return "RNFR";
    }

    public String getParametersString()
    {
        // A pathname of docs/a.txt gives "pathname=docs/a.txt".
        return new StringBuffer().append("pathname=").append(pathname).toString();
    }// getParametersString()

    /**
     * A handler of any type other than RnfrCommand.Handler makes this cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler) handler).handle(this);
    }// accept()

    public static interface Handler
            extends EventHandler
    {

        void handle(RnfrCommand command);
    }// RnfrCommand.Handler

    public static final class Assembler implements CommandAssembler
    {

        public String getCommandName()
        {
            return "RNFR";
        }

        public Class getCommandClass()
        {
            // Loads the class by name on the first call and keeps it in the static commandClass,
            // which every Assembler instance shares; later calls skip the lookup.
            return commandClass != null ? commandClass : (commandClass = RnfrCommand.classForName("com.elrorio.inet.ftp.common.commands.RnfrCommand"));
        }

        public String getCommandDescription()
        {
            return "Syntax: RNFR <SP> <pathname> <CRLF>. Begin a rename/move on the specified file/directory.";
        }

        public boolean isExtension()
        {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
                throws IOException
        {
            RnfrCommand rnfr = (RnfrCommand) command;
            // The name goes out first with false as the fourth argument; the pathname, as the last
            // value, gets true, in the same way that restoreCommand reads the last token with
            // true.
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(rnfr.getPathname(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
                throws IOException
        {
            // Case is ignored, so rnfr matches; a token such as RNTO returns null without reading
            // the pathname.
            if (!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            } else
            {
                String pathname = Lexeme.readValue(in, true, "UTF-8");
                return new RnfrCommand(session, pathname);
            }
        }

        public Assembler()
        {
        }
    }// RnfrCommand.Assembler


    static Class commandClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception)
        {
            // Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError that
            // keeps it as its cause, so getCommandClass can call this without a throws clause.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

}// RnfrCommand
