package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResultHandler extends Request.RequestHandler {

    void handle(SearchingServiceConfigurationRequest req, EventContext ctx) throws Request.RequestException;
}
