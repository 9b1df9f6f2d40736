package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface EmailFileRequestHandler2 extends RequestHandler {

    boolean handle(EmailFileRequest2 request, EventContext context);

}
