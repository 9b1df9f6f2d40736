/*
 * Fired once when SessionTask starts a session. fire runs the handlers and then assertHandled. If
 * that throws HandleException, SessionTask cancels the task. Handlers call the public setHandled
 * to mark the request as done.
 */
package com.elrorio.inet.protocol;

import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class StartProtocolRequest extends AbstractSessionRequest {

	
	public StartProtocolRequest(Session session) {
		super(session);
	}

	
	public void setHandled() {
		super.setHandled();
	}

	
	public StartProtocolRequest fire() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}
	
	
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	
	public interface Handler extends EventHandler {
		
		void handle(StartProtocolRequest event);
		
	}

	
}
