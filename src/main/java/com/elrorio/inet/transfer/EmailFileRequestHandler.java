package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface EmailFileRequestHandler extends RequestHandler {
    boolean handle(EmailFileRequest request, EventContext context);
}
