package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceDescriptorHandler extends Request.RequestHandler {
    void handleResourceDescriptor(ResourceDescriptorRequest request, EventContext context) throws Request.RequestException;
}
