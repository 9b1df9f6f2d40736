package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface DomainStatisticsEventHandler extends RequestHandler {
	public void handleEvent(PgpKeystoreRequest request, EventContext context);
}
