package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface MonitorRequestHandler extends Request.RequestHandler {
    void handle(ReadOnlyStringArrayRequest request, EventContext context) throws Request.RequestException;
}
