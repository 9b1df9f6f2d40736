package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface DomainServiceEventHandler extends RequestHandler {

	public boolean handleEvent(DomainServiceRequest request, EventContext context) throws RequestException;
}
