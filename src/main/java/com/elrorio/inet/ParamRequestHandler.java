package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ParamRequestHandler extends Request.RequestHandler {

    void handle(ParamRequest req, EventContext ctx)
            throws Request.RequestException;

}
