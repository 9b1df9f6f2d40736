package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class InfoEvent extends AbstractEvent {
	
	private AuditReader info;

	public InfoEvent(EventContext context) {
		super(context);
	}

	public AuditReader getInfo() {
		return info;
	}
	
	public void setInfo(AuditReader source) {
		Assert.notNull(source);
		this.info = source;
		setHandled();
	}
	
	public InfoEvent dispatch() throws HandleException {
		iterateHandlers();
		assertHandled();
		return this;
	}

	@Override
	protected void accept(EventHandler handler) {
		((InfoEventHandler)handler).handle(this);
	}

}
