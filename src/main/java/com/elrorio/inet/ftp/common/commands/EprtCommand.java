/*
 * Models the EPRT command, whose single argument is an ExtendedEndPoint. The nested Assembler
 * turns that end point into text with ExtendedEndPointFormat.format and writes it after the
 * command name through Lexeme in UTF-8. On reading, it parses the text back with
 * ExtendedEndPointFormat.parse. accept dispatches to an EprtCommand.Handler.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.util.ExtendedEndPoint;
import com.elrorio.inet.ftp.common.util.ExtendedEndPointFormat;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements EPRT command.
 * 
 */
public final class EprtCommand
    extends Command {

    private final ExtendedEndPoint endPoint;

    public EprtCommand(Session session,
                       ExtendedEndPoint endPoint) {

        super(session);

        // The end point must not be null. Restored commands pass through this check as well.
        Assert.notNull(endPoint);

        this.endPoint = endPoint;
    }

    public ExtendedEndPoint getEndPoint() {
        return endPoint;
    }

    public String getName() {
        return "EPRT";
    }

    /**
     * The display text uses format with both flags false, while storeCommand uses both flags true.
     * The logged form and the transmitted form are therefore produced with different options.
     */
    public String getParametersString() {
        return new StringBuffer()
            .append("endpoint=").append(ExtendedEndPointFormat.format(endPoint, false, false))
            .toString();
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler
        extends EventHandler {

        public void handle(EprtCommand command);
    }

    public static final class Assembler
        implements CommandAssembler {

        public String getCommandName() {
            return "EPRT";
        }

        public Class getCommandClass() {
            return EprtCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: EPRT <SP> <host-port> <CRLF>. Setup data host/port.";
        }

        public boolean isExtension() {
            return true;
        }

        public void storeCommand(Command command,
                                 OutputStream os)
            throws IOException {

            // The cast is unchecked, so a non-EPRT command throws ClassCastException.
            EprtCommand that = (EprtCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, os);
            Lexeme.writeValue(ExtendedEndPointFormat.format(that.getEndPoint(), true, true), "UTF-8", false, true, os);
        }

        public Command restoreCommand(Session root,
                                      InputStream is)
            throws IOException {

            String name = Lexeme.readValue(is, false, "UTF-8");

            // The match ignores case. On a mismatch null is returned after the name token has been
            // read.
            if (!name.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // The argument text is parsed with two null extra arguments. Any exception from parse
            // propagates to the caller, and the parsed end point then meets the constructor's
            // notNull check.
            ExtendedEndPoint endPoint = ExtendedEndPointFormat.parse(Lexeme.readValue(is, true, "UTF-8"), null, null);

            return new EprtCommand(root, endPoint);
        }
    }
}
