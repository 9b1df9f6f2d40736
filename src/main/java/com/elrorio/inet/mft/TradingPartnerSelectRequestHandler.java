package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface TradingPartnerSelectRequestHandler extends RequestHandler {

    void handle(TradingPartnerSelectRequest request, EventContext context) throws RequestException;

}
