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
 * Instances of <code>AuthCommand</code>
 * represent <code>AUTHentication</code> commands.
 */
public final class AuthCommand extends Command {

    //--Constructors------------------------------------------------------------

    /**
     * Constructs a valid <code>AuthCommand</code>
     * instance which belongs to the specified
     * <code>session</code>.
     * @param mechanism the name of the Security Mechanism to be used by 
     * the server.
     * @throws IllegalArgumentException if {@link 
     * Assert#isValidString(String)} throws this 
     * exception.
     */
    public AuthCommand(Session session, String mechanism) {
        super(session);
        // Validation happens at construction. When restoreCommand passes in a received mechanism
        // that Assert.isValidString rejects, the exception comes out of restoreCommand, and no
        // AuthCommand is returned.
        Assert.isValidString(mechanism);
        this.mechanism = mechanism;
    }
    
    //--Command methods---------------------------------------------------------

    /**
     * Returns "AUTH". <br><br>
     * {@inheritDoc}
     * @return "AUTH".
     */ 
    public String getName() {
        return "AUTH";
    }
    
    /**
     * Returns "mechanism=" followed by <code>this.{@link #getMechanism()}</code>.<br><br>
     * {@inheritDoc}
     * @return "mechanism=" followed by <code>this.{@link #getMechanism()}</code>.
     */ 
    public String getParametersString() {
        // A mechanism "TLS" yields "mechanism=TLS".
        return 
            "mechanism=" + mechanism;
    }
    
    /**
     * Invokes
     * {@link Handler#handle(AuthCommand) <code>classEventHandler.handle(this)</code>}.
     */ 
    protected void accept(EventHandler classEventHandler) {
        ((Handler)classEventHandler).handle(this);
    }
                        
    //--Getters-----------------------------------------------------------------

    /**
     * Returns the name of the mechanism which is specified by this command.
     * @return a mechanism name.
     */
    public String getMechanism() {
        return mechanism;
    }
    
    //--Private-----------------------------------------------------------------

    private final String mechanism; 
    
    //--Constants---------------------------------------------------------------

    public static final String SSL = "SSL";
    /**
     * SSL and TLS are offered values only. Neither the constructor nor restoreCommand limits the
     * mechanism to them. restoreCommand also keeps the received spelling, so a received "tls" is
     * not equals() to TLS.
     */
    public static final String TLS = "TLS";
    
    //--Event handler interfaces------------------------------------------------

    /**
     * Interface for all handlers of <code>AuthCommand</code> events.
     */
    public static interface Handler extends EventHandler {

        //--Methods-------------------------------------------------------------

        /**
         * Invoked when an AUTH command has been processed.
         * @param command the command that occurred.
         */
        public void handle(AuthCommand command);
    }

    //--Inner Classes-----------------------------------------------------------

    /**
     * Instances of <code>Assembler</code> assemble and disassemble
     * instances of {@link AuthCommand} communicated via FTP.
     * @see CommandAssemblerRegistry CommandAssemblerRegistry
     * @see Command CommandAssembler
     */
    public static final class Assembler implements CommandAssembler {
        
        //--CommandAssembler--------------------------------------------------------

        /**
         * Returns "AUTH". <br><br>
         * {@inheritDoc}
         */
        public String getCommandName() {
            // restoreCommand compares the first lexeme with this name ignoring case, so "auth"
            // matches as well. On a mismatch it returns null without reading the mechanism.
            return "AUTH";
        }

        /**
         * Returns <code>{@link AuthCommand}.class</code>. <br><br>
         * {@inheritDoc}
         */
        public Class getCommandClass() {
            return AuthCommand.class;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public String getCommandDescription() {
            return 
                "Syntax: AUTH <SP> <mechanism-name> <CRLF>. " +
                "Establish SSL encrypted pi."
            ;
        }

        /**
         * Indicates whether this command is an extension from one of 
         * the successors of <a href="http://www.faqs.org/rfcs/rfc959.html">RFC 959</a>.
         * @return <code>true</code>.
         */
        public boolean isExtension() {
            // true because AUTH is not one of the RFC 959 commands.
            return true;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public void storeCommand (
            final Command targetCommand,
            final OutputStream output) throws IOException {
                
            // The cast throws ClassCastException for any other Command type. No Assert.areEqual
            // check is made here.
            final AuthCommand authCommand = (AuthCommand)targetCommand;

            //--Store lexemes------------------------------------
            
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, output);
            // Written after the command name, because restoreCommand reads the name first and then
            // the mechanism. The last flag is true here and false for the name, matching the flag
            // restoreCommand uses when reading each value.
            Lexeme.writeValue(authCommand.getMechanism(), "UTF-8", false, true, output);
        }
            
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public Command restoreCommand (final Session session, final InputStream input) throws IOException {

            //--Read command name--------------------------------

            if(!Lexeme.readValue(input, false, "UTF-8").equalsIgnoreCase(getCommandName()))
                return null;

            //--Read arguments-----------------------------------

            final String mechanism = Lexeme.readValue(input, true, "UTF-8");

            //--Create command object---------------------------

            return new AuthCommand(session, mechanism);
        }
    }
}
