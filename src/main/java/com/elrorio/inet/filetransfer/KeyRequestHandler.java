package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeyRequestHandler extends Request.RequestHandler {
    void handle(SearchingConfigurationRequest request, EventContext context) throws Request.RequestException;
}
