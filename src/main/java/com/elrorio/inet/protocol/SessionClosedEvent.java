package com.elrorio.inet.protocol;

import com.elrorio.util.event.EventHandler;

/**
 * The event signalizing about <tt>session</tt> closing.
 */
public class SessionClosedEvent extends AbstractSessionEvent {

	
	/**
	 * Creates a new instance of {@link SessionClosedEvent}. 
	 * 
	 * @param session the closed session.
	 */
	public SessionClosedEvent(Session session) {
		// Fired against the session itself, so handlers registered on it receive the event.
		super(session);
	}

	
	/**
	 * Registered handlers must implement Handler, or the cast fails.
	 */
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}


	/**
	 * Session closed event handler.
	 */
	public interface Handler extends EventHandler {
		
		void handle(SessionClosedEvent event);
		
	}

	
}
