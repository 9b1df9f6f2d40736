package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ScheduleRequestHandler extends Request.RequestHandler {
    void handle(ResourceDescriptorRequest request, EventContext context) throws Request.RequestException;
}
