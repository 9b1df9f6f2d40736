/*
 * Holds a SITE ZONE request, which carries no values, and turns it into UTF-8 tokens and back. The
 * Assembler writes only the command name. On reading it builds a new command when the single token
 * it reads equals that name, ignoring case. The command reaches its consumer through accept and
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

public final class SiteZoneCommand
    extends Command
{

    public SiteZoneCommand(Session session)
    {
        super(session);
    }

    public String getName()
    {
        return "SITE ZONE";
    }

    public String getParametersString()
    {
        // Empty because the command has no fields to show.
        return "";
    }// getParametersString()

    /**
     * A handler that is not a SiteZoneCommand.Handler makes the cast throw ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler) handler).handle(this);
    }// accept()

    public static interface Handler
            extends EventHandler
    {

        void handle(SiteZoneCommand command);
    }// SiteZoneCommand.Handler

    public static final class Assembler implements CommandAssembler
    {

        public String getCommandName()
        {
            return "SITE ZONE";
        }

        public Class getCommandClass()
        {
            // Loads the class by its full name on the first call into the static commandClass,
            // which all Assembler instances share, and returns the stored value after that.
            return commandClass != null ? commandClass : (commandClass = SiteZoneCommand.classForName("com.elrorio.inet.ftp.common.commands.SiteZoneCommand"));
        }

        public String getCommandDescription()
        {
            return "Syntax: SITE <SP> ZONE <CRLF>. Get server time zone.";
        }

        public boolean isExtension()
        {
            return true;
        }

        public void storeCommand(Command command, OutputStream out)
                throws IOException
        {
            // No cast is made here, so Assert.areEqual compares the command's class with
            // getCommandClass before the name is written.
            Assert.areEqual(command.getClass(), getCommandClass(), "unsupported message type");
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
        }

        public Command restoreCommand(Session session, InputStream in)
                throws IOException
        {
            // One token is read with true as its second argument and compared as a whole with SITE
            // ZONE; a mismatch returns null.
            if (!Lexeme.readValue(in, true, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            } else
            {
                return new SiteZoneCommand(session);
            }
        }

        public Assembler()
        {
        }
    }// SiteZoneCommand.Assembler


    static Class commandClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception)
        {
            // Wraps ClassNotFoundException in an unchecked NoClassDefFoundError with it as the
            // cause, so getCommandClass needs no throws clause.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

}// SiteZoneCommand
