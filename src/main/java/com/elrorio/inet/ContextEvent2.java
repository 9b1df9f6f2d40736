package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public abstract class ContextEvent2 extends AbstractEvent {

	protected ContextEvent2(ConnectionContext context) {
		super(context);
	}

	public ConnectionContext getConnectionContext() {
		return (ConnectionContext) getContext();
	}

}
