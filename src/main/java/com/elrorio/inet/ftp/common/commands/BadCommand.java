package com.elrorio.inet.ftp.common.commands;

import com.elrorio.inet.ftp.common.Command;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Indicates any illegal <a href="http://www.ietf.org/rfc/rfc0959.txt">RFC 959 FTP</a> command.
 */
public final class BadCommand extends Command {

    //--Constructors------------------------------------------------------------

    /**
     * Constructs a valid <code>BadCommand</code>
     * instance which belongs to the specified
     * <code>session</code>.
     * @param name the illegal command name.
     * @param parameters a string of illegal parameters.
     * @throws NullPointerException if {@link 
     * Assert#notNull(Object)} throws this 
     * exception.
     */
    public BadCommand(Session session, String name, String parameters) {
        // This class has no Assembler, so the command is built directly from the received name and
        // parameters rather than restored from a stream.
        super(session);
        // Only null is rejected, so an empty name or empty parameters are accepted, unlike the
        // commands that use Assert.isValidString.
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    //--BadCommand methods------------------------------------------------------

    /**
     * Returns the illegal parameters of this command.
     * @return a string of illegal parameters.
     */ 
    public String getParameters() {
        return parameters;
    }

    //--Command methods---------------------------------------------------------

    /**
     * Returns the illegal command name. <br><br>
     * {@inheritDoc}
     * @return the illegal command name.
     */ 
    public String getName() {
        // Returns the received name unchanged, so it can be any text, including empty, and need
        // not be a known command.
        return name;
    }
    
    /**
     * Returns "parameters=" followed by <code>this.{@link #getParameters()}</code>.<br><br>
     * {@inheritDoc}
     * @return "parameters=" followed by <code>this.{@link #getParameters()}</code>.
     */ 
    public String getParametersString() {
        // Empty parameters yield "parameters=".
        return 
            "parameters=" + parameters;
    }
    
    /**
     * Invokes
     * {@link Handler#handle(BadCommand) <code>classEventHandler.handle(this)</code>}.
     */ 
    protected void accept(EventHandler classEventHandler) {
        ((Handler)classEventHandler).handle(this);
    }
    
    //--Event handler interfaces------------------------------------------------

    /**
     * Interface for all handlers of <code>BadCommand</code> events.
     */
    public static interface Handler extends EventHandler {

        //--Methods-------------------------------------------------------------

        /**
         * Invoked when a BAD command has been processed.
         * @param command the command that occurred.
         */
        public void handle(BadCommand command);
    }

    //--Private-----------------------------------------------------------------
    
    private final String name; 
    private final String parameters; 
}
