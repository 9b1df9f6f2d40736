package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebConfigurationUpdateRequestHandler extends Request.RequestHandler {

	void handle(WebConfigurationUpdateRequest request, EventContext context);
}
