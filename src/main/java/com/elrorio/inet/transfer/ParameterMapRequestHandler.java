package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ParameterMapRequestHandler extends Request.RequestHandler {

    void handle(ParameterMapRequest object, EventContext eventContext) throws Request.RequestException;

}
