package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SenderRecipientRequestHandler extends Request.RequestHandler {

    void handle(SenderRecipientRequest request, EventContext context) throws Request.RequestException;

}
