package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ValueEvent extends AbstractEvent {

    private String value;
    private boolean enabled;
    private boolean consumed;

    public ValueEvent(EventContext context, String value) {
        super(context);

        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    protected void accept(EventHandler eventHandler) {
        ((NotificationHandler) eventHandler).handle(this);
    }

    public ValueEvent dispatch() {
        iterateHandlers();
        return this;
    }

}
