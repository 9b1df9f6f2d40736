package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FilterHandler extends Request.RequestHandler {

    boolean handle(NamedLimitRequest req, EventContext ctx) throws Request.RequestException;
}
