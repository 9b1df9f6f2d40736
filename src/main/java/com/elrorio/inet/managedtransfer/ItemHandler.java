package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ItemHandler extends Request.RequestHandler {

    void handle(FailoverConfigRequest failoverConfigRequest, EventContext ctx) throws Request.RequestException;
}
