/*
 * Models the FEAT command, which takes no arguments, so its stream form is the command name alone,
 * written and read through Lexeme in UTF-8. The nested Assembler checks the command's exact class
 * before writing, and returns a new FeatCommand only when the name read back matches. accept
 * dispatches to a FeatCommand.Handler.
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
 * This class implements FEAT command.
 * 
 */
public final class FeatCommand
    extends Command {

    public FeatCommand(Session session) {
        super(session);
    }

    public String getName() {
        return "FEAT";
    }

    /**
     * FEAT has no parameters, so the parameter text is always empty.
     */
    public String getParametersString() {
        return "";
    }

    /**
     * Any handler that is not a FeatCommand.Handler causes a ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler
        extends EventHandler {

        public void handle(FeatCommand command);
    }

    public static final class Assembler
        implements CommandAssembler {

        public String getCommandName() {
            return "FEAT";
        }

        public Class getCommandClass() {
            return FeatCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: FEAT <CRLF>. Get server extensions.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command,
                                 OutputStream os)
            throws IOException {
            // The command's class must equal FeatCommand exactly. Any other class fails with
            // "unsupported message type" before any byte is written.
            Assert.areEqual(command.getClass(), getCommandClass(), "unsupported message type");
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, os);
        }

        public Command restoreCommand(Session root,
                                      InputStream is)
            throws IOException {

            String name = Lexeme.readValue(is, false, "UTF-8");

            // The match ignores case, so "feat" is accepted. Any other name gives null after the
            // token has been read, and nothing further is read.
            if (!name.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            return new FeatCommand(root);
        }
    }
}
