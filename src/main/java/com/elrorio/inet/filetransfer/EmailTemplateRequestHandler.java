package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EmailTemplateRequestHandler extends Request.RequestHandler {

    void handle(EmailTemplateRequest request, EventContext context) throws Request.RequestException;

}
