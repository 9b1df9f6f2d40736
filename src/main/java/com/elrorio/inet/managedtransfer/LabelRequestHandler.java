package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface LabelRequestHandler extends Request.RequestHandler {

    void handle(LabelRequest labelRequest, EventContext ctx) throws Request.RequestException;
}
