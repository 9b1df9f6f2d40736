package com.elrorio.inet.filetransfer;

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

    /**
     * @see com.elrorio.util.event.AbstractEvent#setHandled()
     */
    @Override
    public void setHandled() {
        super.setHandled();
    }

    public LogRecordEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((LogRecordEventHandler) handler).handle(this);
    }
}
