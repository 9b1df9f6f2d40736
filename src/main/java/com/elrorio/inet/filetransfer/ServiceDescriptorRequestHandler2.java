package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler2 extends Request.RequestHandler {
    boolean handle(NamedServiceDescriptorRequest request, EventContext context) throws Request.RequestException;
}
