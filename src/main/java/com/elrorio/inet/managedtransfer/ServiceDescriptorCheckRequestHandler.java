package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorCheckRequestHandler extends Request.RequestHandler {

    boolean handle(ServiceDescriptorCheckRequest req, EventContext ctx) throws Request.RequestException;
}
