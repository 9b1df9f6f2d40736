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
 * Instances of <code>AborCommand</code>
 * represent <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959</a>
 * <code>ABOR</code> commands.
 */
public final class AborCommand extends Command {

    //--Constructors------------------------------------------------------------

    /**
     * Constructs a valid <code>AborCommand</code>
     * instance which belongs to the specified
     * <code>session</code>.
     */
    public AborCommand(Session session) {
        // The session is the only state, since ABOR takes no argument and so nothing needs
        // validating here.
        super(session);
    }
    
    //--Command methods---------------------------------------------------------

    /**
     * Returns "ABOR". <br><br>
     * {@inheritDoc}
     * @return "ABOR".
     */ 
    public String getName() {
        // Keep equal to Assembler.getCommandName(). The assembler writes and matches its own copy
        // of the name, and this one is what the command reports about itself.
        return "ABOR";
    }
        
    /**
     * Returns an empty string: "".<br><br>
     * {@inheritDoc}
     * @return an empty <code>String</code>.
     */ 
    public String getParametersString() {
        // ABOR has no argument, so this is empty rather than a "key=value" pair like the commands
        // that take one.
        return "";
    }
    
    /**
     * Invokes
     * {@link Handler#handle(AborCommand) <code>classEventHandler.handle(this)</code>}.
     */ 
    protected void accept(EventHandler classEventHandler) {
        ((Handler)classEventHandler).handle(this);
    }
                        
    //--Event handler interfaces------------------------------------------------

    /**
     * Interface for all handlers of <code>AborCommand</code> events.
     */
    public static interface Handler extends EventHandler {

        //--Methods-------------------------------------------------------------

        /**
         * Invoked when an ABOR command has been processed.
         * @param command the command that occurred.
         */
        public void handle(AborCommand command);
    }

    //--Inner Classes-----------------------------------------------------------

    /**
     * Instances of <code>Assembler</code> assemble and disassemble
     * instances of {@link AborCommand} communicated via 
     * <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959 FTP</a>.
     * @see CommandAssemblerRegistry CommandAssemblerRegistry
     * @see Command CommandAssembler
     */
    public static final class Assembler implements CommandAssembler {
        
        //--CommandAssembler--------------------------------------------------------

        /**
         * Returns "ABOR". <br><br>
         * {@inheritDoc}
         */
        public String getCommandName() {
            // storeCommand writes this name. restoreCommand compares the first lexeme with it
            // ignoring case, so "abor" is accepted too. Any other name makes restoreCommand return
            // null rather than throw, so callers must check for null.
            return "ABOR";
        }

        /**
         * Returns <code>{@link AborCommand}.class</code>. <br><br>
         * {@inheritDoc}
         */
        public Class getCommandClass() {
            // storeCommand checks this exact class with Assert.areEqual, so only AborCommand
            // instances can be stored.
            return AborCommand.class;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public String getCommandDescription() {
            return 
                "Syntax: ABOR <CRLF>. " +
                "Abort current transfer operation."
            ;
        }

        /**
         * Indicates whether this command is an extension from one of 
         * the successors of <a href="http://www.faqs.org/rfcs/rfc959.html">RFC 959</a>.
         * @return <code>false</code>.
         */
        public boolean isExtension() {
            // false because ABOR belongs to the base RFC 959 command set.
            return false;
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

            return new AborCommand(session);
        }
    }
}
