package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StringPairRequestHandler extends Request.RequestHandler {

    void handle(StringPairRequest object, EventContext eventContext) throws Request.RequestException;

}
