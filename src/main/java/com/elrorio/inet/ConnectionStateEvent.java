package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class ConnectionStateEvent extends ContextEvent {

	public ConnectionStateEvent(ConnectionContext context) {
		super(context);
	}

	@Override protected void accept(EventHandler handler) {
		((ConnectionEventHandler3) handler).handle(this);
	}

}
