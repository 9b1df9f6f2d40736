package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DocumentViewerRequestHandler extends Request.RequestHandler {

    void handle(DocumentViewerConfigurationRequest request, EventContext context) throws Request.RequestException;
}
