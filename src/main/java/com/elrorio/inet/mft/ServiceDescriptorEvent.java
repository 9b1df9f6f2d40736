package com.elrorio.inet.mft;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class ServiceDescriptorEvent <T extends ServiceDescriptor> extends AbstractDomainEvent {

	
	private final T descriptor;
	public static boolean debugEnabled;
	
	public ServiceDescriptorEvent(EventContext context, T descriptor) {
		super(context);
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public T getDescriptor() {
		return descriptor;
	}
	
}
