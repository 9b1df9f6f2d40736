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
 * Instances of <code>ApsvCommand</code>
 * represent <code>ALL PASSIVE</code> commands. Client sends this 
 * command to put the server in all passive mode.
 */
public final class ApsvCommand extends Command {

    //--Constructors------------------------------------------------------------

    /**
     * Constructs a valid <code>ApsvCommand</code>
     * instance which belongs to the specified
     * <code>session</code>.
     */
    public ApsvCommand(Session session) {
        // The session is the only state, since APSV takes no argument.
        super(session);
    }
    
    //--Command methods---------------------------------------------------------

    /**
     * Returns "APSV". <br><br>
     * {@inheritDoc}
     * @return "APSV".
     */ 
    public String getName() {
        // Keep equal to Assembler.getCommandName(). The assembler writes and matches its own copy
        // of the name.
        return "APSV";
    }
        
    /**
     * Returns an empty string: "".<br><br>
     * {@inheritDoc}
     * @return an empty <code>String</code>.
     */ 
    public String getParametersString() {
        // APSV has no argument, so this is empty rather than a "key=value" pair.
        return "";
    }
    
    /**
     * Invokes
     * {@link Handler#handle(ApsvCommand) <code>classEventHandler.handle(this)</code>}.
     */ 
    protected void accept(EventHandler classEventHandler) {
        ((Handler)classEventHandler).handle(this);
    }
                        
    //--Event handler interfaces------------------------------------------------

    /**
     * Interface for all handlers of <code>ApsvCommand</code> events.
     */
    public static interface Handler extends EventHandler {

        //--Methods-------------------------------------------------------------

        /**
         * Invoked when an APSV command has been processed.
         * @param command the command that occurred.
         */
        public void handle(ApsvCommand command);
    }

    //--Inner Classes-----------------------------------------------------------

    /**
     * Instances of <code>Assembler</code> assemble and disassemble
     * instances of {@link ApsvCommand} communicated via 
     * <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959 FTP</a>.
     * @see CommandAssemblerRegistry CommandAssemblerRegistry
     * @see Command CommandAssembler
     */
    public static final class Assembler implements CommandAssembler {
        
        //--CommandAssembler--------------------------------------------------------

        /**
         * Returns "APSV". <br><br>
         * {@inheritDoc}
         */
        public String getCommandName() {
            // storeCommand writes this name. restoreCommand accepts it in any case, so "apsv"
            // matches too, and it returns null on a mismatch rather than throwing.
            return "APSV";
        }

        /**
         * Returns <code>{@link ApsvCommand}.class</code>. <br><br>
         * {@inheritDoc}
         */
        public Class getCommandClass() {
            // storeCommand checks this exact class with Assert.areEqual, so only ApsvCommand
            // instances can be stored.
            return ApsvCommand.class;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public String getCommandDescription() {
            return 
                "Syntax: APSV <CRLF>. " +
                "Put server in all passive mode."
            ;
        }

        /**
         * Indicates whether this command is an extension from one of 
         * the successors of <a href="http://www.faqs.org/rfcs/rfc959.html">RFC 959</a>.
         * @return <code>true</code>.
         */
        public boolean isExtension() {
            // true because APSV is not one of the RFC 959 commands.
            return true;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public void storeCommand (
            final Command targetCommand,
            final OutputStream output) throws IOException {
                
            // The type check comes before the write, so a wrong command type fails before the name
            // reaches the output.
            Assert.areEqual(targetCommand.getClass(), getCommandClass(), "unsupported message type");

            //--Store lexemes------------------------------------
            
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, output);
        }
            
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public Command restoreCommand (final Session session, final InputStream input) throws IOException {

            //--Read command name--------------------------------

            if(!Lexeme.readValue(input, false, "UTF-8").equalsIgnoreCase(getCommandName()))
                return null;

            //--Create command object---------------------------

            return new ApsvCommand(session);
        }
    }
}
