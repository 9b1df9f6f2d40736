/*
 * Announces a session start: SessionTask fires it from onStart. accept casts each registered
 * handler to the nested Handler, so a handler that does not implement it throws
 * ClassCastException.
 */
package com.elrorio.inet.protocol;

import com.elrorio.util.event.EventHandler;

public class SessionStartedEvent extends AbstractSessionEvent {


	public SessionStartedEvent(Session session) {
		super(session);
	}

	
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}
	

	public interface Handler extends EventHandler {
		
		void handle(SessionStartedEvent event);
		
	}

	
}
