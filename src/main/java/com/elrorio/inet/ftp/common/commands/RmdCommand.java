/*
 * Holds an RMD request for one directory pathname and turns it into UTF-8 tokens and back. The
 * nested Assembler writes the command name and then the pathname through Lexeme, and reads them
 * back in that same order. The command reaches its consumer through accept, which needs a handler
 * that implements the nested Handler interface.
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

public final class RmdCommand
    extends Command
{

    private final String pathname;

    /**
     * Message creation routine.
     *
     * @param session Session
     * @param pathname String
     */
    public RmdCommand(Session session, String pathname)
    {
        super(session);

        // restoreCommand passes the token it reads straight to this constructor, so this check
        // also covers restored commands.
        Assert.isValidString(pathname);

        this.pathname = pathname;
    }

    public String getPathname()
    {
        return pathname;
    }

    public String getName()
    {
        return "RMD";
    }

    /**
     * For a pathname of /pub/old the result is "pathname=/pub/old".
     */
    public String getParametersString()
    {
        return new StringBuffer().append("pathname=").append(pathname).toString();
    }// getParametersString()

    /**
     * A handler that does not implement RmdCommand.Handler makes the cast throw
     * ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }// accept()

    public static interface Handler
        extends EventHandler
    {

        void handle(RmdCommand command);
    }// RmdCommand.Handler

    public static final class Assembler
        implements CommandAssembler
    {

        public String getCommandName()
        {
            return "RMD";
        }

        public Class getCommandClass()
        {
            // The first call loads the class by its full name into the static commandClass, which
            // all Assembler instances share; later calls return that stored value.
            return commandClass != null ? commandClass : (commandClass = RmdCommand.classForName("com.elrorio.inet.ftp.common.commands.RmdCommand"));
        }

        public String getCommandDescription()
        {
            return "Syntax: RMD <SP> <pathname> <CRLF>. Remove the specified directory.";
        }

        public boolean isExtension()
        {
            return false;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            RmdCommand rmd = (RmdCommand)command;
            // Only the last value written gets true as its fourth argument, mirroring
            // restoreCommand, which passes true only when it reads the last token.
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(rmd.getPathname(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            // The comparison ignores case, so a token of rmd matches; any other token, such as
            // RNFR, yields null and no command.
            if(!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            } else
            {
                String pathname = Lexeme.readValue(in, true, "UTF-8");
                return new RmdCommand(session, pathname);
            }
        }

        public Assembler()
        {
        }
    }// RmdCommand.Assembler


    static Class commandClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Rethrows the checked ClassNotFoundException as an unchecked NoClassDefFoundError
            // with it as the cause, so getCommandClass needs no throws clause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }


}// RmdCommand
