/*
 * Models the CWD command, which carries one pathname, and serializes it as the command name
 * followed by the pathname, both through Lexeme in UTF-8. The nested Assembler's restoreCommand
 * reads the two values in that same order and rebuilds the command for the given session. accept
 * dispatches to a CwdCommand.Handler, so handlers must implement that nested interface.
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
 * This class implements CWD command.
 * 
 */
public final class CwdCommand
    extends Command {

    private final String pathname;

    public CwdCommand(Session session,
                      String pathname) {

        super(session);

        // The pathname must pass Assert.isValidString. This also applies to pathnames restored
        // from a stream, since restoreCommand calls this constructor.
        Assert.isValidString(pathname);

        this.pathname = pathname;
    }

    public String getPathname() {
        return pathname;
    }

    public String getName() {
        return "CWD";
    }

    public String getParametersString() {
        return new StringBuffer()
            .append("pathname=").append(pathname)
            .toString();
    }

    /**
     * The cast to the nested Handler throws ClassCastException for any other handler type.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler
        extends EventHandler {

        public void handle(CwdCommand command);
    }

    public static final class Assembler
        implements CommandAssembler {

        public String getCommandName() {
            return "CWD";
        }

        public Class getCommandClass() {
            return CwdCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: CWD <SP> <pathname> <CRLF>. Change current directory to the specified.";
        }

        public boolean isExtension() {
            return false;
        }

        public void storeCommand(Command command,
                                 OutputStream os)
            throws IOException {

            // The cast is unchecked, so passing a non-CWD command throws ClassCastException.
            CwdCommand that = (CwdCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, os);
            Lexeme.writeValue(that.getPathname(), "UTF-8", false, true, os);
        }

        public Command restoreCommand(Session root,
                                      InputStream is)
            throws IOException {

            String name = Lexeme.readValue(is, false, "UTF-8");

            // The comparison ignores case, so "cwd" matches. Any other name yields null, after the
            // name token has already been read.
            if (!name.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // The raw value goes straight to the constructor, so its validity check applies to it.
            String pathname = Lexeme.readValue(is, true, "UTF-8");

            return new CwdCommand(root, pathname);
        }
    }
}
