package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Event whose handlers supply a result value.
 */
public class ResponseEvent2 extends AbstractEvent {

    private ResultValue value;

    public ResponseEvent2(EventContext context) {
        super(context);
    }

    /**
     * Gets the result value set by a handler.
     *
     * @return the result, or null if none was set.
     */
    public ResultValue getValue() {
        return value;
    }

    /**
     * Sets the specified value as the result, and marks the event
     * as handled.
     *
     * @param value the result.
     */
    public void setValue(ResultValue value) {
        Assert.notNull(value);
        this.value = value;
        setHandled();
    }

    /**
     * Fires the event to all of the registered handlers.
     *
     * @return the fired event, after execution.
     * @throws HandleException if the event was not properly handled.
     */
    public ResponseEvent2 fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResultHandler2) handler).handle(this);
    }

}
