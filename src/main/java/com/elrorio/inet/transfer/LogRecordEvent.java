package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LogRecordEvent extends AbstractEvent {

    private final LogRecord logRecord;

    public LogRecordEvent(EventContext context, LogRecord logRecord) {
        super(context);
        Assert.notNull(logRecord);
        this.logRecord = logRecord;
    }

    public LogRecord getLogRecord() {
        return logRecord;
    }

	public void setHandled() {
		super.setHandled();
	}

	public LogRecordEvent dispatch() {
		iterateHandlers();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((EventRequestHandler)handler).handle(this);
	}
}
