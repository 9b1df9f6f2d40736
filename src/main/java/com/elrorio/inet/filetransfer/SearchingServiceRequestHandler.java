package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SearchingServiceRequestHandler extends Request.RequestHandler {

    void handle(SearchingServiceConfigurationRequest request, EventContext context) throws Request.RequestException;
}
