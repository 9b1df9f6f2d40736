package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ErrorRequest extends AbstractRequest {

	
	private Exception error;
	
	public ErrorRequest(EventContext context) {
		super(context);
	}

	public Exception getError() {
		return error;
	}
	
	public void setError(Exception error) {
		Assert.notNull(error);
		this.error = error;
		setHandled();
	}
	
	@Override
	public void setHandled() {
		super.setHandled();
	}
	
	
	public void dispatch() throws Exception {
		iterateHandlers();
		assertHandledExplicitly();
		assertNoErrors();
	}

	@Override
	protected void accept(EventHandler handler) {
		((ErrorRequestHandler)handler).handle(this);
	}
	
}
