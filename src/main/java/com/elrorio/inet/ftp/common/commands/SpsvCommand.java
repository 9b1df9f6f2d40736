/*
 * Holds an SPSV request, which has no parameters, and turns it into UTF-8 tokens and back. The
 * Assembler writes only the command name. On reading it builds a new command when the first token
 * equals SPSV, ignoring case. The command reaches its consumer through accept and the nested
 * Handler interface.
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

public final class SpsvCommand
    extends Command
{

    /**
     * Message creation routine.
     *
     * @param session Session
     */
    public SpsvCommand(Session session)
    {
        super(session);
    }

    public String getName()
    {
        return "SPSV";
    }

    public String getParametersString()
    {
        // Empty because the command carries no values.
        return "";
    }// getParametersString()

    /**
     * A handler that is not an SpsvCommand.Handler makes the cast throw ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }// accept()

    public static interface Handler
        extends EventHandler
    {

        void handle(SpsvCommand command);
    }// SpsvCommand.Handler

    public static final class Assembler
        implements CommandAssembler
    {

        public String getCommandName()
        {
            return "SPSV";
        }

        public Class getCommandClass()
        {
            // The class is loaded by its full name on the first call and kept in the static
            // commandClass, which all Assembler instances share, for later calls.
            return commandClass != null ? commandClass : (commandClass = SpsvCommand.classForName("com.elrorio.inet.ftp.common.commands.SpsvCommand"));
        }

        public String getCommandDescription()
        {
            return "Syntax: SPSV <CRLF>. Put server in passive mode.";
        }

        public boolean isExtension()
        {
            return true;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            // Nothing is cast here, so Assert.areEqual compares the command's class with
            // getCommandClass before the name is written.
            Assert.areEqual(command.getClass(), this.getCommandClass(), "unsupported message type");
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            // The single token is read with false as its second argument; spsv matches, and any
            // other token returns null.
            if(!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            } else
            {
                return new SpsvCommand(session);
            }
        }

        public Assembler()
        {
        }
    }// SpsvCommand.Assembler


    static Class commandClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Wraps ClassNotFoundException in an unchecked NoClassDefFoundError with it as the
            // cause, so getCommandClass needs no throws clause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }


}// SpsvCommand
