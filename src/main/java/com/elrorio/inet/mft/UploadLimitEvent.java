package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class UploadLimitEvent extends ServiceDescriptorEvent<UploadLimitServiceDescriptor> {

	
	public UploadLimitEvent(EventContext context, UploadLimitServiceDescriptor descriptor) {
		super(context, descriptor);
	}

	@Override
	protected void accept(EventHandler obj) {
		((UploadLimitEventHandler)obj).handle(this);
	}
	
}
