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
 * Instances of <code>CdupCommand</code>
 * represent <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959</a>
 * <code>CDUP</code> commands.
 */
public final class CdupCommand extends Command {

    //--Constructors------------------------------------------------------------

    /**
     * Constructs a valid <code>CdupCommand</code>
     * instance which belongs to the specified
     * <code>session</code>.
     */
    public CdupCommand(Session session) {
        // The session is the only state, since CDUP takes no argument.
        super(session);
    }
    
    //--Command methods---------------------------------------------------------

    /**
     * Returns "CDUP". <br><br>
     * {@inheritDoc}
     * @return "CDUP".
     */ 
    public String getName() {
        // Keep equal to Assembler.getCommandName(). The assembler writes and matches its own copy
        // of the name.
        return "CDUP";
    }
        
    /**
     * Returns an empty string: "".<br><br>
     * {@inheritDoc}
     * @return an empty <code>String</code>.
     */ 
    public String getParametersString() {
        // CDUP has no argument, so this is empty rather than a "key=value" pair.
        return "";
    }
    
    /**
     * Invokes
     * {@link Handler#handle(CdupCommand) <code>classEventHandler.handle(this)</code>}.
     */ 
    protected void accept(EventHandler classEventHandler) {
        ((Handler)classEventHandler).handle(this);
    }
                        
    //--Event handler interfaces------------------------------------------------

    /**
     * Interface for all handlers of <code>CdupCommand</code> events.
     */
    public static interface Handler extends EventHandler {

        //--Methods-------------------------------------------------------------

        /**
         * Invoked when a CDUP command has been processed.
         * @param command the command that occurred.
         */
        public void handle(CdupCommand command);
    }

    //--Inner Classes-----------------------------------------------------------

    /**
     * Instances of <code>Assembler</code> assemble and disassemble
     * instances of {@link CdupCommand} communicated via 
     * <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959 FTP</a>.
     * @see CommandAssemblerRegistry CommandAssemblerRegistry
     * @see Command CommandAssembler
     */
    public static final class Assembler implements CommandAssembler {
        
        //--CommandAssembler--------------------------------------------------------

        /**
         * Returns "CDUP". <br><br>
         * {@inheritDoc}
         */
        public String getCommandName() {
            // storeCommand writes this name. restoreCommand accepts it in any case, so "cdup"
            // matches too, and it returns null on a mismatch rather than throwing.
            return "CDUP";
        }

        /**
         * Returns <code>{@link CdupCommand}.class</code>. <br><br>
         * {@inheritDoc}
         */
        public Class getCommandClass() {
            // storeCommand checks this exact class with Assert.areEqual, so only CdupCommand
            // instances can be stored.
            return CdupCommand.class;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public String getCommandDescription() {
            return 
                "Syntax: CDUP <CRLF>. " +
                "Change to parent directory."
            ;
        }

        /**
         * Indicates whether this command is an extension from one of 
         * the successors of <a href="http://www.faqs.org/rfcs/rfc959.html">RFC 959</a>.
         * @return <code>false</code>.
         */
        public boolean isExtension() {
            // false because CDUP belongs to the base RFC 959 command set.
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

            return new CdupCommand(session);
        }
    }
}
