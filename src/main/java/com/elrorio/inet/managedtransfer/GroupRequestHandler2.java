package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface GroupRequestHandler2 extends Request.RequestHandler {

    void visit(TradingPartnerRequest2 request, EventContext ctx) throws Request.RequestException;
}
