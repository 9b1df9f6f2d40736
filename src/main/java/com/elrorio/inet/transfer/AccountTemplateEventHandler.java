package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface AccountTemplateEventHandler extends RequestHandler {

	public void handleEvent(AccountTemplateRequest request, EventContext context) throws RequestException;

}
