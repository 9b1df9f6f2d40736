package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConfigurationListRequestHandler extends Request.RequestHandler {
    void handle(ConfigurationListRequest request, EventContext context);
}
