package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceStatusHandler extends Request.RequestHandler {

    void handle(ReportRequest reportRequest, EventContext eventContext) throws Request.RequestException;

}
