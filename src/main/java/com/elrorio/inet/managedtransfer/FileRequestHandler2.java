package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileRequestHandler2 extends Request.RequestHandler {

	public void handle(IpRulesRequest aIpRulesRequest, EventContext aEventContext) throws Request.RequestException;

}
