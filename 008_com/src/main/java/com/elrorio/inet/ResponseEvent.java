package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ResponseEvent extends AbstractEvent {

    private final String name;
    private final String description;
    private final String detail;
    private boolean enabled;
    private boolean cancellable;
    private ProtocolException3 error;

    public static ResponseEvent create(EventContext context, String name, String detail) {
        ResponseEvent result = new ResponseEvent(context, name, "", detail);
        result.enabled = false;
        result.cancellable = false;
        return result;
    }


    public ResponseEvent(
            EventContext context, String name, String description, String detail
    ) {
        super(context);
        Assert.isValidString(name);
        this.name = name;

        Assert.notNull(description);
        this.description = description;

        this.enabled = true;
        this.cancellable = true;

        Assert.notNull(detail);
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public void fail(ProtocolException3 failure) {
        Assert.notNull(failure);
        error = failure;
        setHandled();
    }

    public void dispatch() throws ProtocolException3 {
        iterateHandlers();
        assertHandled();

        if (error != null) {
            throw error;
        }
    }

    @Override
    protected void accept(EventHandler handler) {
        ((MessageEventHandler) handler).onMessage(this);
    }
}
