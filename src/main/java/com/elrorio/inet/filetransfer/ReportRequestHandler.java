package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ReportRequestHandler extends Request.RequestHandler {

 void handle(ReportRequest reportRequest, EventContext context) throws Request.RequestException;

}
