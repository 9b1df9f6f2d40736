package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface DirectoryMonitorRequestHandler extends RequestHandler {

	void handle(DirectoryMonitorRequest directoryMonitorRequest, EventContext eventContext) throws RequestException;
}
