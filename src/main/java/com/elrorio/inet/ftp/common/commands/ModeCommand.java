/*
 * Models the MODE request, which names a file transfer mode as a single token, and converts it to
 * and from UTF-8 tokens through the nested Assembler. The public constants hold four mode codes,
 * but neither the constructor nor restoreCommand compares a value against them. Any value that
 * passes Assert.isValidString is carried as given. restoreCommand returns null when the first
 * token is not MODE in any letter case, and accept passes the command to a ModeCommand.Handler.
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
 * Sets file transfer mode.
 */
public final class ModeCommand extends Command
{
    /** Stream. */
    public static final String STREAM = "S";

    /** Block. */
    public static final String BLOCK = "B";

    /** Compressed. */
    public static final String COMPRESSED = "C";

    /** Zipped. */
    public static final String ZIPPED = "Z";

    /**
     * Holds the mode code as given; for example, BLOCK's "B" makes getParametersString report
     * "value=B".
     */
    private final String value;

    /**
     * Constructs the MODE command.
     *
     * @param session the session.
     * @param value the file transfer mode.
     */
    public ModeCommand(Session session, String value)
    {
        super(session);
        // This is the same check as MKD's pathname. A value it rejects that comes from
        // restoreCommand stops the restore inside this constructor.
        Assert.isValidString(value);
        this.value = value;
    }

    /**
     * Returns the mode.
     *
     * @return the mode.
     */
    public String getValue()
    {
        return value;
    }

    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public String getName()
    {
        return "MODE";
    }

    public String getParametersString()
    {
        return new StringBuffer().append("value=").append(value).toString();
    }

    /**
     * Handles ModeCommands.
     */
    public interface Handler extends EventHandler
    {
        /**
         * Handles the command.
         *
         * @param command the command.
         */
        void handle(ModeCommand command);
    }

    /**
     * ModeCommand assembler.
     */
    public static final class Assembler implements CommandAssembler
    {
        /**
         * @return the command name.
         */
        public String getCommandName()
        {
            return "MODE";
        }

        /**
         * @inheritDoc
         */
        public Class getCommandClass()
        {
            return ModeCommand.class;
        }

        /**
         * @inheritDoc
         */
        public String getCommandDescription()
        {
            return "Syntax: MODE <SP> <mode-code> <CRLF>. Set file transfer mode.";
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
            // Any Command other than a ModeCommand throws ClassCastException at this cast.
            ModeCommand modeCommand = (ModeCommand)command;
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(modeCommand.getValue(), "UTF-8", false, true, out);
        }

        /**
         * @inheritDoc
         */
        public Command restoreCommand(Session session, InputStream in) throws IOException
        {
            String commandName = Lexeme.readValue(in, false, "UTF-8");
            // equalsIgnoreCase lets "mode" match as well as "MODE".
            if (!commandName.equalsIgnoreCase(getCommandName()))
            {
                return null;
            }

            // The value is not mapped from null to "" as in MLSD, so it reaches the isValidString
            // check unchanged.
            String value = Lexeme.readValue(in, true, "UTF-8");
            return new ModeCommand(session, value);
        }
    }
}
