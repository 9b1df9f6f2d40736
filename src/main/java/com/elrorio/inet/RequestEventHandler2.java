package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RequestEventHandler2 extends Request.RequestHandler {
    void handle(NamedRequest3 child, EventContext context) throws Request.RequestException;
}
