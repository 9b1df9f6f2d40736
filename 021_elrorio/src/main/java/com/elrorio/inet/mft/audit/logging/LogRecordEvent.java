package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class LogRecordEvent extends AbstractEvent {
    private LogRecord record;
    public LogRecordEvent(EventContext context) {
        super(context);
    }

    public LogRecord getRecord() {
        return record;
    }

    public void setRecord(LogRecord record) {
        Assert.notNull(record);

        this.record = record;
        setHandled();
    }

    public LogRecordEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((AuditEventSource) handler).onLogRecordEvent(this);
    }
}
