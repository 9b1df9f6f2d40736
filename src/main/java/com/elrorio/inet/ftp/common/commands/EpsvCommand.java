/*
 * Models the EPSV command, whose optional argument is kept as a plain string. The string can be
 * given directly or taken from an ExtendedEndPoint.AddressFamily. The nested Assembler writes the
 * command name and that string through Lexeme in UTF-8, and reads them back in the same order.
 * Neither constructor validates the argument. accept dispatches to an EpsvCommand.Handler.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.util.ExtendedEndPoint;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements EPSV command.
 * 
 */
public final class EpsvCommand
    extends Command {

    /**
     * The field holds any string or null. This lets it carry a family number, the word ALL from
     * the syntax, or nothing at all.
     */
    private final String addressFamilyNumber;

    public EpsvCommand(Session session,
                       String addressFamilyNumber) {

        super(session);

        this.addressFamilyNumber = addressFamilyNumber;
    }

    public EpsvCommand(Session session,
                       ExtendedEndPoint.AddressFamily addressFamily) {

        // The stored text is whatever AddressFamily.toString returns. A null addressFamily throws
        // NullPointerException here.
        this(session, addressFamily.toString());
    }

    public String getAddressFamilyNumber() {
        return addressFamilyNumber;
    }

    public String getName() {
        return "EPSV";
    }

    /**
     * StringBuffer.append of a null String appends "null", so a missing argument shows as
     * address_family_number=null.
     */
    public String getParametersString() {
        return new StringBuffer()
            .append("address_family_number=").append(addressFamilyNumber)
            .toString();
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler
        extends EventHandler {

        public void handle(EpsvCommand command);
    }

    public static final class Assembler
        implements CommandAssembler {

        public String getCommandName() {
            return "EPSV";
        }

        public Class getCommandClass() {
            return EpsvCommand.class;
        }

        public String getCommandDescription() {
            return "Syntax: EPSV [<SP> <net-prt> | ALL] <CRLF>. Put server in passive mode.";
        }

        public boolean isExtension() {
            return true;
        }

        public void storeCommand(Command command,
                                 OutputStream os)
            throws IOException {

            // The cast is unchecked, so any other command class throws ClassCastException.
            EpsvCommand that = (EpsvCommand) command;

            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, os);
            Lexeme.writeValue(that.getAddressFamilyNumber(), "UTF-8", false, true, os);
        }

        public Command restoreCommand(Session root,
                                      InputStream is)
            throws IOException {

            String name = Lexeme.readValue(is, false, "UTF-8");

            // The name matches regardless of case. Otherwise null is returned, with the name token
            // already consumed.
            if (!name.equalsIgnoreCase(getCommandName())) {
                return null;
            }

            // Whatever readValue returns, null included, is stored unchanged, since no constructor
            // checks it.
            String addressFamilyNumber = Lexeme.readValue(is, true, "UTF-8");

            return new EpsvCommand(root, addressFamilyNumber);
        }
    }
}
