package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler extends Request.RequestHandler {

    boolean handle(ServiceDescriptorRequest2 object, EventContext eventContext) throws Request.RequestException;

}
