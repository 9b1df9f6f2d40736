package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainsAutoStartHandler extends Request.RequestHandler {
	void handle(TradingPartnerRequest request, EventContext context) throws Request.RequestException;
}
