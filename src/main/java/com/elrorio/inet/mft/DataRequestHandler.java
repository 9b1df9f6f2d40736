package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface DataRequestHandler extends RequestHandler {

    void handle(DocumentViewerConfigurationRequest request, EventContext context);
}
