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
 * Instances of <code>AcctCommand</code>
 * represent <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959</a>
 * <code>ACCT</code> commands.
 */
public final class AcctCommand extends Command {

    //--Constructors------------------------------------------------------------

    /**
     * Constructs a valid <code>AcctCommand</code>
     * instance which belongs to the specified
     * <code>session</code>.
     * @param account the user account information.
     * @throws IllegalArgumentException if {@link 
     * Assert#isValidString(String)} throws this 
     * exception.
     */
    public AcctCommand(Session session, String account) {
        super(session);
        // Validation happens at construction. When restoreCommand passes in a received argument
        // that Assert.isValidString rejects, the exception comes out of restoreCommand, and no
        // AcctCommand is returned.
        Assert.isValidString(account);
        this.account = account;
    }
    
    //--Command methods---------------------------------------------------------

    /**
     * Returns "ACCT". <br><br>
     * {@inheritDoc}
     * @return "ACCT".
     */ 
    public String getName() {
        return "ACCT";
    }
    
    /**
     * Returns "account=" followed by <code>this.{@link #getAccount()}</code>.<br><br>
     * {@inheritDoc}
     * @return "account=" followed by <code>this.{@link #getAccount()}</code>.
     */ 
    public String getParametersString() {
        // An account "acct1" yields "account=acct1".
        return 
            "account=" + account;
    }
    
    /**
     * Invokes
     * {@link Handler#handle(AcctCommand) <code>classEventHandler.handle(this)</code>}.
     */ 
    protected void accept(EventHandler classEventHandler) {
        ((Handler)classEventHandler).handle(this);
    }
                        
    //--Getters-----------------------------------------------------------------

    /**
     * Returns the user account information which is specified by this command.
     * @return a valid account information.
     */
    public String getAccount() {
        return account;
    }
    
    //--Private-----------------------------------------------------------------

    private final String account; 
    
    //--Event handler interfaces------------------------------------------------

    /**
     * Interface for all handlers of <code>AcctCommand</code> events.
     */
    public static interface Handler extends EventHandler {

        //--Methods-------------------------------------------------------------

        /**
         * Invoked when an ACCT command has been processed.
         * @param command the command that occurred.
         */
        public void handle(AcctCommand command);
    }

    //--Inner Classes-----------------------------------------------------------

    /**
     * Instances of <code>Assembler</code> assemble and disassemble
     * instances of {@link AcctCommand} communicated via 
     * <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959 FTP</a>.
     * @see CommandAssemblerRegistry CommandAssemblerRegistry
     * @see Command CommandAssembler
     */
    public static final class Assembler implements CommandAssembler {
        
        //--CommandAssembler--------------------------------------------------------

        /**
         * Returns "ACCT". <br><br>
         * {@inheritDoc}
         */
        public String getCommandName() {
            // restoreCommand compares the first lexeme with this name ignoring case, so "acct"
            // matches as well. On a mismatch it returns null without reading the argument.
            return "ACCT";
        }

        /**
         * Returns <code>{@link AcctCommand}.class</code>. <br><br>
         * {@inheritDoc}
         */
        public Class getCommandClass() {
            return AcctCommand.class;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public String getCommandDescription() {
            return 
                "Syntax: ACCT <SP> <account-information> <CRLF>. " +
                "Specify the user account name."
            ;
        }

        /**
         * Indicates whether this command is an extension from one of 
         * the successors of <a href="http://www.faqs.org/rfcs/rfc959.html">RFC 959</a>.
         * @return <code>false</code>.
         */
        public boolean isExtension() {
            // false because ACCT belongs to the base RFC 959 command set.
            return false;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public void storeCommand (
            final Command targetCommand,
            final OutputStream output) throws IOException {
                
            // The cast throws ClassCastException for any other Command type. The argument-less
            // commands use Assert.areEqual for this check instead.
            final AcctCommand acctCommand = (AcctCommand)targetCommand;

            //--Store lexemes------------------------------------
            
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, output);
            // Written after the command name, because restoreCommand reads the name first and then
            // the argument. The last flag is true here but false for the name, matching the true
            // flag restoreCommand passes when reading the argument.
            Lexeme.writeValue(acctCommand.getAccount(), "UTF-8", false, true, output);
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

            final String account = Lexeme.readValue(input, true, "UTF-8");

            //--Create command object---------------------------

            return new AcctCommand(session, account);
        }
    }
}
