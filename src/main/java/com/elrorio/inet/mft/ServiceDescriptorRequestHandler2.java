package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServiceDescriptorRequestHandler2 extends RequestHandler {

    boolean handleServiceDescriptorRequest(ServiceDescriptorRequest2 request, EventContext context) throws RequestException;


}
