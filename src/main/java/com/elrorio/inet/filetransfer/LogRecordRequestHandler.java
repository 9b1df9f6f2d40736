package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface LogRecordRequestHandler extends Request.RequestHandler {

    void process(LogRecordRequest request, EventContext eventContext) throws Request.RequestException;

}
