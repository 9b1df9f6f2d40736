package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NamedRequestHandler extends Request.RequestHandler {

	public void handle(NamedRequest2 request, EventContext context) throws Request.RequestException;

}
