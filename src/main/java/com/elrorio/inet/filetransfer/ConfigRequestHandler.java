package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConfigRequestHandler extends Request.RequestHandler {

    void handleConfig(ResourcePoolRequest configRequest, EventContext ctx) throws Request.RequestException;

}
