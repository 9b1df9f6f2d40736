package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConfigurationRequestHandler2 extends Request.RequestHandler {
    void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException;
}
