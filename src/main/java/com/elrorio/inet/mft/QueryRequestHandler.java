package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

/** Handler used for query requests. */
public interface QueryRequestHandler extends RequestHandler {

    boolean handle(QueryRequest source, EventContext context) throws RequestException;
}
