package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

/**
 * EmailFileRequestHandler
 */
public interface EmailFileRequestHandler extends RequestHandler {

    boolean handle(EmailFileRequest request, EventContext context);
}
