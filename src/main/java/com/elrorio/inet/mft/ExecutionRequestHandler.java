package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ExecutionRequestHandler extends RequestHandler {

    boolean handle(ExecutionRequest source, EventContext context) throws RequestException;

}
