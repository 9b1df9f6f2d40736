package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/** Event carrying a name. */
public final class NameEvent extends AbstractEvent {

    private final String name;

    /** Creates a new instance of NameEvent.
     * 
     * @param context context of the event.
     * @param name Name.
     * @throws IllegalArgumentException if the name is not valid. */
    public NameEvent(EventContext context, String name) {
        super(context);
        Assert.isValidString(name);
        this.name = name;
    }

    /** Retrieves the name.
     * 
     * @return Name. */
    public String getName() {
        return name;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    /** Awaits for completion of event notification.
     * 
     * @return This instance for logical chaining purposes.
     * @throws HandleException If the event was not handled. */
    public NameEvent await() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((NameEventHandler) handler).handle(this);
    }
}
