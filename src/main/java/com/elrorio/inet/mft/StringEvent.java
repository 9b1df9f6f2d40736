package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/** Event carrying a string value.
 */
public class StringEvent extends AbstractEvent {

    private final String value;

    /** 
     * Creates a new instance of StringEvent.
     * 
     * @param context context of the event.
     * @param value property value.
     * @throws NullPointerException If the property value is null
     */
    public StringEvent(EventContext context, String value) {
        super(context);
        Assert.notNull(value);

        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public void await() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((TemplateEventListener) handler).handle(this);
    }
}
