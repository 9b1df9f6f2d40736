package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ValidatedPairRequestHandler extends Request.RequestHandler {

    void handle(ValidatedPairRequest request, EventContext ctx) throws Request.RequestException;
}
