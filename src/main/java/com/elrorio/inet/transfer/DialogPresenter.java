package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: TransferRequest, TradingPartnerService2 (024).
public interface DialogPresenter extends RequestHandler {

    void handle(TransferRequest request, EventContext context) throws RequestException;
}
