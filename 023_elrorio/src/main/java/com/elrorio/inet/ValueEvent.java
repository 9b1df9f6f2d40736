package com.elrorio.inet;

import com.elrorio.inet.StreamTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Event whose handlers supply a {@link StreamTransfer} value.
 */
public class ValueEvent extends AbstractEvent {

	private StreamTransfer value;

	public ValueEvent(EventContext context) {
		super(context);
	}

	public StreamTransfer getValue() {
		return value;
	}

	public void setValue(StreamTransfer value) {
		Assert.notNull(value);
		this.value = value;
		setHandled();
	}

	public ValueEvent dispatch() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((MessageEventHandler2) handler).onMessage(this);
	}

}
