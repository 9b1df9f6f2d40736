package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface FailoverConfigurationEventHandler extends RequestHandler {

	public void handleEvent(FailoverConfigurationRequest request, EventContext context) throws RequestException;
}
