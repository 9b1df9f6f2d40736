package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface HostHandler extends Request.RequestHandler {

    void handle(GroupQueryRequest groupQueryRequest, EventContext ctx) throws Request.RequestException;
}
