package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebConfigurationRequestHandler extends Request.RequestHandler {

	void handle(WebConfigurationRequest request, EventContext context) throws Request.RequestException;
}
