package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Indicate status.  Received on {@link StatusHandler3#handle(StatusEvent3)}.
 *
 */

public class StatusEvent3 extends AbstractEvent
{
    private final String message;
    private final boolean enabled;

    /**
     * Constructor
     *
     * @param context The context
     * @param message The message
     * @param enabled True if enabled, false otherwise
     */
    public StatusEvent3(EventContext context, String message, boolean enabled)
    {
        super(context);

        Assert.notNull(message);
        this.message = message;

        this.enabled = enabled;
    }

    /**
     * Returns the message.
     *
     * @return The message
     */
    public String getMessage()
    {
        return this.message;
    }

    /**
     * Returns the enabled flag.
     *
     * @return The enabled flag
     */
    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void fire()
    {
        this.iterateHandlers();
    }


    @Override
    protected void accept(EventHandler v)
    {
        ((StatusHandler3) v).handle(this);
    }

}
