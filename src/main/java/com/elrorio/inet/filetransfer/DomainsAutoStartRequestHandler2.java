package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainsAutoStartRequestHandler2 extends Request.RequestHandler {

	void handleDomainsAutoStart(DomainsAutoStartRequest2 request, EventContext eventContext);

}
