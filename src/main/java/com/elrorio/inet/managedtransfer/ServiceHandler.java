package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceHandler extends Request.RequestHandler {

    void handle(DocumentViewerConfigurationRequest req, EventContext ctx) throws Request.RequestException;
}
