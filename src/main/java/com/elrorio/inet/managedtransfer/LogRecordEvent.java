package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LogRecordEvent extends AbstractEvent {

    private final LogRecord record;

    public LogRecordEvent(EventContext context, LogRecord record) {
        super(context);
        Assert.notNull(record);
        this.record = record;
    }

    public LogRecord getRecord() {
        return record;
    }

    public void setHandled() {
        super.setHandled();
    }

    public LogRecordEvent dispatch() {
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((RequestEventHandler) handler).handle(this);
    }
}
