package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TradingPartnerRequestHandler extends Request.RequestHandler {

	void handle(TradingPartnerRequest2 request, EventContext context) throws Request.RequestException;
}
