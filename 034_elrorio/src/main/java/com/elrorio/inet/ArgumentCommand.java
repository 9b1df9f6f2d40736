package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ArgumentCommand extends Command
{
    /** The argument (or parameter) for this command. */
    private final String arg;
    

    /**
     * Creates a new instance of the <code>Argument</code> command.
     * 
     * @param sess The requesting session.
     * 
     * @param arg The argument for this command.
     */
    public ArgumentCommand(final Session sess, final String arg)
    {
        super(sess);
        Assert.notNull(arg);
        this.arg = arg;
    }
    
    
    /**
     * Returns the argument for this command.
     * 
     * @return The argument for this command.
     */
    public String getArgument()
    { 
        return arg; 
    }


    /**
     * Returns the argument as the name of this command.
     * 
     * @return The argument of this command.
     */
    @Override
    public String getName()
    {
        return arg;
    }
    
    /**
     * Returns an empty string.
     * 
     *  @return An empty string.
     */
    @Override
    public String getParametersString()
    {
        return "";
    }

    /**
     * Accepts the specified <code>EventHandler</code> instance as
     * a <code>ProgressEventHandler</code>.
     * 
     * @param handler The handler to accept on.
     */
    @Override
    protected void accept(final EventHandler handler)
    {
        ((ProgressEventHandler) handler).onProgress(this);
    }
}
