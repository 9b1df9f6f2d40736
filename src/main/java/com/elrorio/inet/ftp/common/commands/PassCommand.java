/*
 * Models the PASS request, which carries the user password, and converts it to and from UTF-8
 * tokens through the nested Assembler. storeCommand writes the name and then the password, and
 * restoreCommand reads both back. restoreCommand returns null when the first token is not PASS in
 * any letter case. getPassword returns the password unchanged and storeCommand writes it as-is,
 * but getParametersString never includes it.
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

/**
 * Specifies the user password.
 */
public final class PassCommand extends Command
{
    private final String password;

    /**
     * Constructs the PASS command.
     *
     * @param session the session.
     * @param password the user password.
     */
    public PassCommand(Session session, String password)
    {
        super(session);
        // Only null is refused, so an empty password is accepted.
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * Returns the password.
     *
     * @return the password.
     */
    public String getPassword()
    {
        return password;
    }

    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public String getName()
    {
        return "PASS";
    }

    public String getParametersString()
    {
        // This is a fixed mask with no relation to the password's length, so the text shows
        // "password=*******" for any password.
        return "password=*******";
    }

    /**
     * Handles PassCommand.
     */
    public interface Handler extends EventHandler
    {
        /**
         * Handles the command.
         *
         * @param command the command.
         */
        void handle(PassCommand command);
    }

    /**
     * PassCommand assembler.
     */
    public static final class Assembler implements CommandAssembler
    {
        /**
         * @return the command name.
         */
        public String getCommandName()
        {
            return "PASS";
        }

        /**
         * @inheritDoc
         */
        public Class getCommandClass()
        {
            return PassCommand.class;
        }

        /**
         * @inheritDoc
         */
        public String getCommandDescription()
        {
            return "Syntax: PASS <SP> <password> <CRLF>. Specify the user password.";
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
            PassCommand passCommand = (PassCommand)command;
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            // The password goes out in the same form as any other value, unlike the masked
            // getParametersString.
            Lexeme.writeValue(passCommand.getPassword(), "UTF-8", false, true, out);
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

            String password = Lexeme.readValue(in, true, "UTF-8");
            // The read value is passed straight in, with no null-to-empty mapping as MLSD has, so
            // a null here meets the constructor's notNull check.
            return new PassCommand(session, password);
        }
    }
}
