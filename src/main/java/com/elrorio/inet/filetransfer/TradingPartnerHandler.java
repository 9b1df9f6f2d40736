package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TradingPartnerHandler extends Request.RequestHandler {
	void handle(ResourceDescriptorRequest2 request, EventContext context) throws Request.RequestException;
}
