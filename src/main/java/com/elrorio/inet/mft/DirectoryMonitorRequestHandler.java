package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface DirectoryMonitorRequestHandler extends RequestHandler {

    public void handle(DirectoryMonitorRequest monitorRequest, EventContext eventContext) throws RequestException;
}
