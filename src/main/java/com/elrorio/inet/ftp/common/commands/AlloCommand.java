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
 * Instances of <code>AlloCommand</code>
 * represent <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959</a>
 * <code>ALLO</code> commands.
 */
public final class AlloCommand extends Command {

    //--Constructors------------------------------------------------------------

    /**
     * Constructs a valid <code>AlloCommand</code>
     * instance which belongs to the specified
     * <code>session</code>.
     * @param size the number of bytes, decimal number, of storage to be 
     * allocated.
     * @throws IllegalArgumentException if {@link 
     * Assert#greaterOrEqual} throws this 
     * exception.
     */
    public AlloCommand(final Session session, final long size) {
        super(session);
        // Zero is allowed and negatives are rejected. A negative value that restoreCommand parses
        // also fails here. Text that is not a decimal long fails earlier, in Long.parseLong, with
        // NumberFormatException; examples are "12k" or a value above Long.MAX_VALUE.
        Assert.greaterOrEqual(size, 0L, "bad size");
        this.size = size;
    }
    
    //--Command methods---------------------------------------------------------

    /**
     * Returns "ALLO". <br><br>
     * {@inheritDoc}
     * @return "ALLO".
     */ 
    public String getName() {
        return "ALLO";
    }
    
    /**
     * Returns "size=" followed by <code>this.{@link #getSize()}</code>.<br><br>
     * {@inheritDoc}
     * @return "size=" followed by <code>this.{@link #getSize()}</code>.
     */ 
    public String getParametersString() {
        // A size of 1024 yields "size=1024".
        return 
            "size=" + size;
    }
    
    /**
     * Invokes
     * {@link Handler#handle(AlloCommand) <code>classEventHandler.handle(this)</code>}.
     */ 
    protected void accept(EventHandler classEventHandler) {
        ((Handler)classEventHandler).handle(this);
    }
                        
    //--Getters-----------------------------------------------------------------

    /**
     * Returns the number of bytes which is allocated by this command.
     * @return a number of bytes.
     */
    public long getSize() {
        return size;
    }
    
    //--Private-----------------------------------------------------------------

    private final long size; 
    
    //--Event handler interfaces------------------------------------------------

    /**
     * Interface for all handlers of <code>AlloCommand</code> events.
     */
    public static interface Handler extends EventHandler {

        //--Methods-------------------------------------------------------------

        /**
         * Invoked when an ALLO command has been processed.
         * @param command the command that occurred.
         */
        public void handle(AlloCommand command);
    }

    //--Inner Classes-----------------------------------------------------------

    /**
     * Instances of <code>Assembler</code> assemble and disassemble
     * instances of {@link AlloCommand} communicated via 
     * <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959 FTP</a>.
     * @see CommandAssemblerRegistry CommandAssemblerRegistry
     * @see Command CommandAssembler
     */
    public static final class Assembler implements CommandAssembler {
        
        //--CommandAssembler--------------------------------------------------------

        /**
         * Returns "ALLO". <br><br>
         * {@inheritDoc}
         */
        public String getCommandName() {
            // restoreCommand matches this name ignoring case and returns null on a mismatch,
            // before any size is parsed.
            return "ALLO";
        }

        /**
         * Returns <code>{@link AlloCommand}.class</code>. <br><br>
         * {@inheritDoc}
         */
        public Class getCommandClass() {
            return AlloCommand.class;
        }
        
        /**
         * <br><br>
         * {@inheritDoc}
         */
        public String getCommandDescription() {
            return 
                "Syntax: ALLO <SP> <decimal-integer> <CRLF>. " +
                "Allocate storage."
            ;
        }

        /**
         * Indicates whether this command is an extension from one of 
         * the successors of <a href="http://www.faqs.org/rfcs/rfc959.html">RFC 959</a>.
         * @return <code>false</code>.
         */
        public boolean isExtension() {
            // false because ALLO belongs to the base RFC 959 command set.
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
            final AlloCommand alloCommand = (AlloCommand)targetCommand;

            //--Store lexemes------------------------------------
            
            Lexeme.writeValue(getCommandName(), "UTF-8", false, false, output);
            // The size is written as decimal text, so 1048576 becomes "1048576", and
            // Long.parseLong in restoreCommand turns it back into the same long. It must follow
            // the name, because restoreCommand reads the name first and then the size.
            Lexeme.writeValue(Long.toString(alloCommand.getSize()), "UTF-8", false, true, output);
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

            final long size = Long.parseLong(Lexeme.readValue(input, true, "UTF-8"));

            //--Create command object---------------------------

            return new AlloCommand(session, size);
        }
    }
}
