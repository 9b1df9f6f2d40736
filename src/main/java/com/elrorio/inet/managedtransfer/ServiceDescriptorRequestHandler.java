package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler extends Request.RequestHandler {
	boolean handleServiceDescriptor(ServiceDescriptorRequest serviceDescriptorRequest, EventContext eventContext) throws Request.RequestException;
}
