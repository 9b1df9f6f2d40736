package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;

public interface ServiceProvider {
	
	public String getName();

	public boolean init(ServiceDescriptor e);

	public ServiceDescriptor submit(EventContext context, String action, ServiceDescriptor e) throws SubmitException;
}
