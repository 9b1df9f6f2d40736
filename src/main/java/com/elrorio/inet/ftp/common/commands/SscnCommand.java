/*
 * Holds an SSCN request with one optional parameter and turns it into UTF-8 tokens and back. The
 * Assembler writes the name and then the parameter. On reading it replaces a missing parameter
 * with an empty string before it builds the command. The command reaches its consumer through
 * accept and the nested Handler interface.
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

public final class SscnCommand
    extends Command
{

    /**
     * Named parameter values; the constructor and restoreCommand do not compare the parameter with
     * them.
     */
    public static final String ON = "ON";
    public static final String OFF = "OFF";
    private final String parameter;

    /**
     * Message creation routine.
     *
     * @param session   Session
     * @param parameter String
     */
    public SscnCommand(Session session, String parameter)
    {
        super(session);

        // Only a null check is applied here, not the Assert.isValidString check used for
        // pathnames.
        Assert.notNull(parameter);
        this.parameter = parameter;
    }

    public String getParameter()
    {
        return parameter;
    }

    public String getName()
    {
        return "SSCN";
    }

    public String getParametersString()
    {
        // A parameter of ON gives "parameter=ON"; an empty parameter gives "parameter=".
        return new StringBuffer().append("parameter=").append(parameter).toString();
    }// getParametersString()

    /**
     * A handler that is not an SscnCommand.Handler makes the cast throw ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }// accept()

    public static interface Handler
        extends EventHandler
    {

        void handle(SscnCommand command);
    }// SscnCommand.Handler

    public static final class Assembler
        implements CommandAssembler
    {

        public String getCommandName()
        {
            return "SSCN";
        }

        public Class getCommandClass()
        {
            // The first call loads the class by its full name into the static commandClass, which
            // all Assembler instances share; later calls reuse it.
            return commandClass != null ? commandClass : (commandClass = SscnCommand.classForName("com.elrorio.inet.ftp.common.commands.SscnCommand"));
        }

        public String getCommandDescription()
        {
            return "Syntax: SSCN [ <SP> ON | OFF ] <CRLF>. Set/get secure data connection mode.";
        }

        public boolean isExtension()
        {
            return true;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            SscnCommand sscn = (SscnCommand)command;
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            // The parameter is written even when it is empty, and as the last value it gets true
            // as its fourth argument.
            Lexeme.writeValue(sscn.getParameter(), "UTF-8", false, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            // Case is ignored, so sscn matches; any other first token returns null before the
            // parameter is read.
            if(!Lexeme.readValue(in, false, "UTF-8").equalsIgnoreCase(getCommandName()))
            {
                return null;
            } else
            {
                String parameter = Lexeme.readValue(in, true, "UTF-8");
                // A null result from the read becomes an empty string, so the constructor's null
                // check still passes and a command is built.
                return new SscnCommand(session, parameter == null ? "" : parameter);
            }
        }

        public Assembler()
        {
        }
    }// SscnCommand.Assembler


    static Class commandClass;

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError with it as the
            // cause, so getCommandClass needs no throws clause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }


}// SscnCommand
