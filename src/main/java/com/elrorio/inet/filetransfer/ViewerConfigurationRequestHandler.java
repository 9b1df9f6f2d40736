package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ViewerConfigurationRequestHandler extends Request.RequestHandler{
    void handle(ViewerConfigurationRequest request, EventContext context) throws Request.RequestException;
}
