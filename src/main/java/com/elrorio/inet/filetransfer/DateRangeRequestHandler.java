package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DateRangeRequestHandler extends Request.RequestHandler {
    void handle(DateRangeRequest request, EventContext context) throws Request.RequestException;
}
