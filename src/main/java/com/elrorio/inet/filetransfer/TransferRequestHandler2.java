package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TransferRequestHandler2 extends Request.RequestHandler {
    void handleTransfer(TradingPartnerRequest2 request, EventContext context) throws Request.RequestException;
}
