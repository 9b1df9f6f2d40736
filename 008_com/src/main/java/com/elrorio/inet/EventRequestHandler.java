package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EventRequestHandler extends Request.RequestHandler {

    void handle(NamedRequest request, EventContext context) throws Request.RequestException;

}
