package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.SessionEventListener;
import com.elrorio.inet.ConnectionEventListener;
import com.elrorio.inet.UserSession;
import com.elrorio.inet.SessionStartHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

public class SessionListener implements SessionStartHandler, ConnectionEventListener, SessionEventListener {

	private final EventContext eventContext;

	public SessionListener(EventContext eventContext) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
	}

	@Override
	public void handle(SessionStartEvent conn) {
		UserSession session = conn.getSession();
		session.bind(ConnectionEvent.class, this);
		session.bind(SessionEvent.class, this);
	}

	@Override
	public void onConnectionEvent(ConnectionEvent connectionEvent) {
	}

	@Override
	public void onSessionEvent(SessionEvent sessionEvent) {
	}

}
