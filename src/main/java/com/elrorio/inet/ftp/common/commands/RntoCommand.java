/*
 * Holds an RNTO request carrying the target pathname of a rename or move, and turns it into UTF-8
 * tokens and back. The nested Assembler writes the command name and then the pathname through
 * Lexeme, and reads them back in that same order. The command reaches its consumer through accept,
 * which needs a handler that implements the nested Handler interface.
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

public final class RntoCommand
    extends Command
{

    private final String pathname;

    /**
     * Message creation routine.
     *
     * @param session  Session
     * @param pathname String
     */
    public RntoCommand(Session session, String pathname)
    {
        super(session);

        // restoreCommand calls this constructor with the token it read, so that token passes
        // through the same check.
        Assert.isValidString(pathname);

        this.pathname = pathname;
    }

    public String getPathname()
    {
        return pathname;
    }

    public String getName()
    {
        return "RNTO";
    }

    public String getParametersString()
    {
        // A pathname of backup/b.txt yields "pathname=backup/b.txt".
        return new StringBuffer().append("pathname=").append(pathname).toString();
    }// getParametersString()

    /**
     * Passing a handler that is not an RntoCommand.Handler throws ClassCastException at this cast.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }// accept()

    public static interface Handler
        extends EventHandler
    {

        void handle(RntoCommand command);
    }// RntoCommand.Handler

    public static final class Assembler
        implements CommandAssembler
    {

        public String getCommandName()
        {
            return "RNTO";
        }

        public Class getCommandClass()
        {
            // On the first call the class is looked up by its full name and stored in the static
            // commandClass, which all Assembler instances share; later calls return it directly.
            return commandClass != null ? commandClass : (commandClass = RntoCommand.classForName("com.elrorio.inet.ftp.common.commands.RntoCommand"));
        }

        public String getCommandDescription()
        {
            return "Syntax: RNTO <SP> <pathname> <CRLF>. Rename/move on the specified file/directory.";
        }

        public boolean isExtension()
        {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            RntoCommand rnto = (RntoCommand)command;
            // Only the last value written, the pathname, gets true as its fourth argument, in the
            // same way that restoreCommand passes true only for its last read.
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(rnto.getPathname(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            // Matching ignores case, so rnto is accepted; any other first token, for example RNFR,
            // returns null and leaves the pathname unread.
            if(!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            } else
            {
                String pathname = Lexeme.readValue(in, true, "UTF-8");
                return new RntoCommand(session, pathname);
            }
        }

        public Assembler()
        {
        }
    }// RntoCommand.Assembler


    static Class commandClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with
            // the original as its cause, so getCommandClass needs no throws clause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }


}// RntoCommand
