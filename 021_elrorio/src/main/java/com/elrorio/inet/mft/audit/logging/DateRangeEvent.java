package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.util.Date;

public class DateRangeEvent extends AbstractEvent {

    private final Date start;
    private final Date end;
    private LogRecord record;

    public DateRangeEvent(EventContext context, Date rangeStart, Date rangeEnd) {
        super(context);

        start = rangeStart;
        end = rangeEnd;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public LogRecord getRecord() {
        return record;
    }

    public void setRecord(LogRecord record) {
        Assert.notNull(record);

        this.record = record;
        setHandled();
    }

    public DateRangeEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((DateRangeHandler) handler).onDateRangeEvent(this);
    }
}
