package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ClientRequestHandler extends Request.RequestHandler {

	void handle(ManagementAccessServiceConfigurationRequest request, EventContext context);

}
