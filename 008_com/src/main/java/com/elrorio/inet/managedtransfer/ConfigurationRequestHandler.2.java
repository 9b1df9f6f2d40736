package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConfigurationRequestHandler extends Request.RequestHandler {

    void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException;
}
