/*
 * Models the HELP command, whose optional argument names the command to explain. The argument is
 * normalized to upper case when the command is built. The nested Assembler writes the name and the
 * target through Lexeme in UTF-8. When reading, it substitutes an empty target if none is read.
 * accept dispatches to a HelpCommand.Handler.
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
 * This class implements HELP command.
 * 
 */
public final class HelpCommand
    extends Command {

    private final String targetCommand;

    public HelpCommand(Session session,
                       String targetCommand) {

        super(session);

        // Null is rejected, but an empty string is allowed and stands for a bare HELP with no
        // target.
        Assert.notNull(targetCommand);

        // The target is upper-cased using the default locale, so "list" is stored as "LIST". The
        // original case is not kept.
        this.targetCommand = targetCommand.toUpperCase();
    }

    public String getTargetCommand() {
        return targetCommand;
    }

    public String getName() {
        return "HELP";
    }

    public String getParametersString() {
        return new StringBuffer()
            .append("target_command=").append(targetCommand)
            .toString();
    }

    /**
     * The cast throws ClassCastException if the handler is not a HelpCommand.Handler.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler
        extends EventHandler {

        public void handle(HelpCommand command);
    }

    public static final class Assembler
        implements CommandAssembler {

        public String getCommandName() {
            return "HELP";
        }

        public Class getCommandClass() {
            return HelpCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: HELP [<SP> <string>] <CRLF>. Get command help.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command,
                                 OutputStream os)
            throws IOException {

            HelpCommand that = (HelpCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, os);
            // The target is written even when it is empty.
            Lexeme.writeValue(that.getTargetCommand(), "UTF-8", false, true, os);
        }

        public Command restoreCommand(Session root,
                                      InputStream is)
            throws IOException {

            String name = Lexeme.readValue(is, false, "UTF-8");

            if (!name.equalsIgnoreCase(getCommandName())) {
                // The name match ignores case. On a mismatch null is returned, with the name token
                // already consumed.
                return null;
            }

            String targetCommand = Lexeme.readValue(is, true, "UTF-8");

            // A null read becomes "", so a HELP with no argument still passes the constructor's
            // notNull check.
            return new HelpCommand(root, (targetCommand != null) ? targetCommand : "");
        }
    }
}
