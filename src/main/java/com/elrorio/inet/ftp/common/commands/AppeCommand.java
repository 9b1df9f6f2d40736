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
 * Instances of <code>AppeCommand</code>
 * represent <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959</a>
 * <code>APPE</code> commands.
 */
public final class AppeCommand extends Command {

    //--Constructors------------------------------------------------------------

    /**
     * Constructs a valid <code>AppeCommand</code>
     * instance which belongs to the specified
     * <code>session</code>.
     * @param pathname "<pathname>" must specify a file.  If the file 
     * specified in the pathname exists, the data transferred will be 
     * appended to the file; otherwise, the data transferred will be 
     * transferred using the current directory as a basis for the file name, 
     * and a new file will be created. The FTP specifications specify that 
     * the file naming conventions of the system should be observed.
     * @throws IllegalArgumentException if {@link 
     * Assert#isValidString(String)} throws this 
     * exception.
     */
    public AppeCommand(Session session, String pathname) {
        super(session);
        // Validation happens at construction. When restoreCommand passes in a received pathname
        // that Assert.isValidString rejects, the exception comes out of restoreCommand, and no
        // AppeCommand is returned.
        Assert.isValidString(pathname);
        this.pathname = pathname;
    }
    
    //--Command methods---------------------------------------------------------

    /**
     * Returns "APPE". <br><br>
     * {@inheritDoc}
     * @return "APPE".
     */ 
    public String getName() {
        return "APPE";
    }
    
    /**
     * Returns "pathname=" followed by <code>this.{@link #getPathname()}</code>.<br><br>
     * {@inheritDoc}
     * @return "pathname=" followed by <code>this.{@link #getPathname()}</code>.
     */ 
    public String getParametersString() {
        // A pathname "logs/a.txt" yields "pathname=logs/a.txt".
        return 
            "pathname=" + pathname;
    }
    
    /**
     * Invokes
     * {@link Handler#handle(AppeCommand) <code>classEventHandler.handle(this)</code>}.
     */ 
    protected void accept(EventHandler classEventHandler) {
        ((Handler)classEventHandler).handle(this);
    }
                        
    //--Getters-----------------------------------------------------------------

    /**
     * Returns the remote path of the file to be appended.
     * @return a valid pathname string.
     */
    public String getPathname() {
        return pathname;
    }
    
    //--Private-----------------------------------------------------------------

    private final String pathname; 
    
    //--Event handler interfaces------------------------------------------------

    /**
     * Interface for all handlers of <code>AppeCommand</code> events.
     */
    public static interface Handler extends EventHandler {

        //--Methods-------------------------------------------------------------

        /**
         * Invoked when an APPE command has been processed.
         * @param command the command that occurred.
         */
        public void handle(AppeCommand command);
    }

    //--Inner Classes-----------------------------------------------------------

    /**
     * Instances of <code>Assembler</code> assemble and disassemble
     * instances of {@link AppeCommand} communicated via 
     * <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959 FTP</a>.
     * @see CommandAssemblerRegistry CommandAssemblerRegistry
     * @see Command CommandAssembler
     */
    public static final class Assembler implements CommandAssembler {
        
        //--CommandAssembler--------------------------------------------------------

        /**
         * Returns "APPE". <br><br>
         * {@inheritDoc}
         */
        public String getCommandName() {
            // restoreCommand compares the first lexeme with this name ignoring case, so "appe"
            // matches as well. On a mismatch it returns null without reading the pathname.
            return "APPE";
        }

        /**
         * Returns <code>{@link AppeCommand}.class</code>. <br><br>
         * {@inheritDoc}
         */
        public Class getCommandClass() {
            return AppeCommand.class;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public String getCommandDescription() {
            return 
                "Syntax: APPE <SP> <pathname> <CRLF>. " +
                "Resume transfer of a file with specified name."
            ;
        }

        /**
         * Indicates whether this command is an extension from one of 
         * the successors of <a href="http://www.faqs.org/rfcs/rfc959.html">RFC 959</a>.
         * @return <code>false</code>.
         */
        public boolean isExtension() {
            // false because APPE belongs to the base RFC 959 command set.
            return false;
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
            final AppeCommand appeCommand = (AppeCommand)targetCommand;

            //--Store lexemes------------------------------------
            
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, output);
            // Written after the command name, because restoreCommand reads the name first and then
            // the pathname. The last flag is true here and false for the name, matching the flag
            // restoreCommand uses when reading each value.
            Lexeme.writeValue(appeCommand.getPathname(), "UTF-8", false, true, output);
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

            final String pathname = Lexeme.readValue(input, true, "UTF-8");

            //--Create command object---------------------------

            return new AppeCommand(session, pathname);
        }
    }
}
