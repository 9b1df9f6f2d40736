package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FolderRequestHandler extends Request.RequestHandler {
	void handleFolder(TradingPartnerRequest request, EventContext eventContext) throws Request.RequestException;
}
