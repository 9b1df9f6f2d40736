package com.elrorio.inet.mft;

import com.elrorio.inet.mft.common.EventDetails;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * FailureEvent
 */
public class FailureEvent extends AbstractEvent {

    private final String name;
    private final String value;
    private final String key;
    private final String description;
    private Throwable cause;

    public FailureEvent(EventDetails failedEvent) {
       this(failedEvent.getContext(), failedEvent.getName(), failedEvent.getValue(), failedEvent.getKey(), failedEvent.getDescription());
    }

    public FailureEvent(EventContext context, String name, String value, String key, String description) {
        super(context);
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(description);
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        Assert.notNull(cause);
        this.cause = cause;
        setHandled();
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public FailureEvent dispatch() throws Throwable {
        iterateHandlers();
        assertHandled();
        if(cause != null) {
            throw cause;
        }
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ErrorEventHandler) eventHandler).handle(this);
    }
}
