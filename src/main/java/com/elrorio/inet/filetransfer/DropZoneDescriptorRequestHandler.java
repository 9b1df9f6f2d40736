package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneDescriptorRequestHandler extends Request.RequestHandler {
    void handle(DropZoneDescriptorRequest request, EventContext context) throws Request.RequestException;
}
