package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ValidationRequestHandler extends RequestHandler
{
    boolean handleRequest(ServiceDescriptorRequest5 serviceDescriptorRequest5,EventContext context)
            throws RequestException;
}
