/*
 * Holds a SITE PSWD request that carries an old and a new password, and turns it into UTF-8 tokens
 * and back. The Assembler writes the two-word name and both passwords through Lexeme. On reading,
 * it reads the two name words, joins them with a single space and compares the result before it
 * reads the passwords. The command reaches its consumer through accept and the nested Handler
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

public class SitePswdCommand extends Command
{

    private final String oldPassword;
    private final String newPassword;

    /**
     * Message creation routine.
     *
     * @param session     Session
     * @param oldPassword String
     * @param newPassword String
     */
    public SitePswdCommand(Session session, String oldPassword, String newPassword)
    {
        super(session);

        // Each password is checked before its field is set, and restoreCommand passes its two
        // tokens straight here, so restored commands get the same checks.
        Assert.isValidString(oldPassword);
        this.oldPassword = oldPassword;
        Assert.isValidString(newPassword);
        this.newPassword = newPassword;
    }// SitePswdCommand()

    public String getOldPassword()
    {
        return oldPassword;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public String getName()
    {
        return "SITE PSWD";
    }

    /**
     * Returns an empty string, so the parameter text never includes either password.
     */
    public String getParametersString()
    {
        return "";
    }// getParametersString()

    /**
     * A handler that is not a SitePswdCommand.Handler makes the cast throw ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }// accept()

    public static interface Handler
        extends EventHandler
    {

        void handle(SitePswdCommand command);
    }// SitePswdCommand.Handler

    public static final class Assembler
        implements CommandAssembler
    {

        public String getCommandName()
        {
            return "SITE PSWD";
        }

        public Class getCommandClass()
        {
            // The first call loads the class by its full name into the static commandClass, which
            // all Assembler instances share; later calls reuse it.
            return commandClass != null ? commandClass : (commandClass = SitePswdCommand.classForName("com.elrorio.inet.ftp.common.commands.SitePswdCommand"));
        }

        public String getCommandDescription()
        {
            return "Syntax: SITE <SP> PSWD <SP> <old password> <SP> <new password> <CRLF>. Set new user password.";
        }

        public boolean isExtension()
        {
            return true;
        }

        public void storeCommand(Command command, OutputStream out)
            throws IOException
        {
            SitePswdCommand sitepswd = (SitePswdCommand)command;
            // The name is written as one value with false in both flags, while both passwords that
            // follow get true for the third and the fourth argument.
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(sitepswd.getOldPassword(), "UTF-8", true, true, out);
            Lexeme.writeValue(sitepswd.getNewPassword(), "UTF-8", true, true, out);
        }

        public Command restoreCommand(Session session, InputStream in)
            throws IOException
        {
            // The two tokens are joined with one space, so site and pswd give "site pswd", which
            // matches SITE PSWD when case is ignored; any other pair returns null.
            StringBuffer buffer = (new StringBuffer()).append(Lexeme.readValue(in, false, "UTF-8")).append(' ').append(Lexeme.readValue(in, false, "UTF-8"));
            if(!buffer.toString().equalsIgnoreCase(getCommandName()))
            {
                return null;
            } else
            {
                // The passwords are read with the two-argument readValue overload, unlike the
                // flagged reads used for the name words, and the old password comes first.
                String oldPassword = Lexeme.readValue(in, "UTF-8");
                String newPassword = Lexeme.readValue(in, "UTF-8");
                return new SitePswdCommand(session, oldPassword, newPassword);
            }
        }

        public Assembler()
        {
        }
    }// SitePswdCommand.Assembler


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


}// SitePswdCommand
