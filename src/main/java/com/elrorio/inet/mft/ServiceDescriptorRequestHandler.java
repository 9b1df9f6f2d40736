package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServiceDescriptorRequestHandler extends RequestHandler {

    public boolean handle(ServiceDescriptorRequest descriptorRequest, EventContext eventContext) throws RequestException;
}
