package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface JmxConfigurationRequestHandler extends Request.RequestHandler {

    void handle(JmxConfigurationRequest request, EventContext context) throws Request.RequestException;

}
