package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler3 extends Request.RequestHandler {

    boolean process(ServiceDescriptorRequest3 request, EventContext context) throws Request.RequestException;
}
