package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.common.ThemeSettings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ServiceEvent
		extends AbstractEvent {
	
	private final ThemeSettings target;

	public ServiceEvent(EventContext context, ThemeSettings target) {
		super(context);
		Assert.notNull(target);
		this.target = target;
	}

	public ThemeSettings getTarget() {
		return target;
	}
	
	public void setHandled() {
		super.setHandled();
	}
	
	public ServiceEvent dispatch() {
		iterateHandlers();
		assertHandled();
		return this;
	}

	protected void accept(EventHandler handler) {
		((ServiceEventHandler2)handler).dispatch(this);
	}

}
