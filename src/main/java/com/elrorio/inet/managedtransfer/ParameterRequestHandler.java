package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ParameterRequestHandler extends Request.RequestHandler {

    void handle(ParameterRequest parameterRequest, EventContext ctx) throws Request.RequestException;
}
