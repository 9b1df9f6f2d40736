package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface EmailSendRequestHandler extends RequestHandler {

    void handle(EmailSendRequest request, EventContext context) throws RequestException;
}
