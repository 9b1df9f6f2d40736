package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StatusFlagsHandler extends Request.RequestHandler {
    void handle(StatusFlagsRequest request, EventContext context);
}
