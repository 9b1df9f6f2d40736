package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceDescriptorsRequestHandler extends Request.RequestHandler {
    void handle(ResourceDescriptorsRequest request, EventContext context) throws Request.RequestException;
}
