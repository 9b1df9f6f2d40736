package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LogRecordEvent extends AbstractEvent {

	private final LogRecord record;

	public LogRecordEvent(EventContext context, LogRecord logRecord) {
		super(context);
		Assert.notNull(logRecord);
		this.record = logRecord;
	}

	public LogRecord getRecord() {
		return this.record;
	}

	@Override
	public void setHandled() {
		super.setHandled();
	}

	public LogRecordEvent dispatch() {
		this.iterateHandlers();
		return this;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((LogEventHandler)eventHandler).handle(this);
	}
}
