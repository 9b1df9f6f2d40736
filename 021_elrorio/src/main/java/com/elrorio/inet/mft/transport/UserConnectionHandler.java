package com.elrorio.inet.mft.transport;

import com.elrorio.inet.EventRequest;
import com.elrorio.inet.EventRequestListener;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Handler;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;

public class UserConnectionHandler
    implements MessageHandler, SessionEventHandler,
    Handler, EventRequestListener {

	private final Domain server;

	public UserConnectionHandler(Domain server) {
		Assert.notNull(server);
		this.server = server;
	}

	public void handle(RequestEvent requestEvent) {
		Session session = requestEvent
		    .getRequest();
		session.bind(SessionEvent.class, this);
		session.bind(EventRequest.class, this);
	}

	public void onUserConnect(SessionEvent sessionEvent) {
		Session session = sessionEvent.getSession();
		new UserConnectEvent(this.server,
		    session.getConnection().getLocalAddress(),
		    session.getConnection().getLocalPort(),
		    session.getConnection().getRemoteAddress(),
		    session.getConnection().getRemotePort()).fire();
	}

	public void handle(EventRequest disconnectionEvent) {
		Session session = disconnectionEvent.getSession();
		new UserDisconnectEvent(this.server,
		    session.getConnection().getLocalAddress(),
		    session.getConnection().getLocalPort(),
		    session.getConnection().getRemoteAddress(),
		    session.getConnection().getRemotePort()).fire();
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
