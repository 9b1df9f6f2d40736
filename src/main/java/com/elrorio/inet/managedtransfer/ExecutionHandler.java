package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ExecutionHandler extends Request.RequestHandler {

    void handle(TradingPartnerTransferRequest req, EventContext ctx) throws Request.RequestException;
}
