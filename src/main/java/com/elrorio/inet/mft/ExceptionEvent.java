package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ExceptionEvent extends AbstractEvent {

	private Throwable error;
	
	public ExceptionEvent(EventContext context) {
		super(context);
	}

	public Throwable getError() {
		return error;
	}
	
	public void setError(Throwable error) {
		Assert.notNull(error);
		this.error = error;
		setHandled();
	}
	
	@Override
	public void setHandled() {
		super.setHandled();
	}
	
	/** 
	 * Runs the handlers, requires the event to be handled and rethrows the error that was set, if any.
	 * @throws Throwable the error set by a handler
	 */
	public ExceptionEvent processAndRethrow() throws Throwable {
		iterateHandlers();
		assertHandled();
		if (null != error) {
			throw error;
		}
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((ExceptionEventHandler)handler).handle(this);
	}
	
}
