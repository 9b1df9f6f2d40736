package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class TimeAccessEvent extends ServiceDescriptorEvent<TimeAccessServiceDescriptor> {

	
	public TimeAccessEvent(EventContext context, TimeAccessServiceDescriptor descriptor) {
		super(context, descriptor);
	}

	@Override
	protected void accept(EventHandler handler) {
		((TimeAccessEventHandler)handler).handle(this);
	}
	
}
