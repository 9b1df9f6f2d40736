package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler extends Request.RequestHandler {

    boolean validate(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException;

}
