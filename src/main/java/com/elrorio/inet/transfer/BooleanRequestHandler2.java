package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface BooleanRequestHandler2 extends Request.RequestHandler {

    boolean handle(ServiceDescriptorRequest object, EventContext eventContext) throws Request.RequestException;

}
