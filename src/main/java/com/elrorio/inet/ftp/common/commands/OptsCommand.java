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
 * Sets command parameters.
 */
public final class OptsCommand extends Command
{
    /**
     * Both fields may be empty but never null, as the constructor checks.
     */
    private final String targetCommand;
    private final String commandParameters;

    /**
     * Constructs the OPTS command.
     *
     * @param session the session.
     * @param targetCommand the target command.
     * @param commandParameters the command parameters.
     */
    public OptsCommand(Session session, String targetCommand, String commandParameters)
    {
        super(session);
        Assert.notNull(targetCommand);
        this.targetCommand = targetCommand;
        Assert.notNull(commandParameters);
        this.commandParameters = commandParameters;
    }

    /**
     * Returns the target command.
     *
     * @return the target command.
     */
    public String getTargetCommand()
    {
        return targetCommand;
    }

    /**
     * Returns the command parameters.
     *
     * @return the command parameters.
     */
    public String getCommandParameters()
    {
        return commandParameters;
    }

    /**
     * The handler must implement OptsCommand.Handler, or this cast throws ClassCastException.
     */
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public String getName()
    {
        return "OPTS";
    }

    public String getParametersString()
    {
        // For "OPTS UTF8 ON" this gives "command=UTF8; parameters=ON".
        return new StringBuffer().append("command=").append(targetCommand).append("; parameters=")
                .append(commandParameters).toString();
    }

    /**
     * Handles OptsCommands.
     */
    public interface Handler extends EventHandler
    {
        /**
         * Handles the command.
         *
         * @param command the command.
         */
        void handle(OptsCommand command);
    }

    /**
     * OptsCommand assembler.
     */
    public static final class Assembler implements CommandAssembler
    {
        /**
         * @return the command name.
         */
        public String getCommandName()
        {
            return "OPTS";
        }

        /**
         * @inheritDoc
         */
        public Class getCommandClass()
        {
            return OptsCommand.class;
        }

        /**
         * @inheritDoc
         */
        public String getCommandDescription()
        {
            return "Syntax: OPTS <SP> <command name> [<SP> <command options>] <CRLF>. Specify the command options.";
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
            OptsCommand optsCommand = (OptsCommand)command;
            // The name is written without a leading separator, the other two tokens with one, and the
            // parameters token goes out even when it is empty.
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, out);
            Lexeme.writeValue(optsCommand.getTargetCommand(), "UTF-8", false, true, out);
            Lexeme.writeValue(optsCommand.getCommandParameters(), "UTF-8", false, true, out);
        }

        /**
         * @inheritDoc
         */
        public Command restoreCommand(Session session, InputStream in) throws IOException
        {
            String commandName = Lexeme.readValue(in, false, "UTF-8");
            // Names match ignoring case. A different name yields null once its token has been
            // read.
            if (!commandName.equalsIgnoreCase(getCommandName()))
            {
                return null;
            }
            // Parameters are optional in the syntax. A null read for either value becomes ""
            // instead of failing the constructor's notNull checks.
            String targetCommand = Lexeme.readValue(in, "UTF-8");
            String targetParameters = Lexeme.readValue(in, "UTF-8");
            return new OptsCommand(session, targetCommand == null? "": targetCommand,
                    targetParameters == null? "": targetParameters);
        }
    }
}
