package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface SettingsRequestHandler
    extends RequestHandler {

    void handle(ChallengeRequest2 cancelRequest, EventContext eventContext)
        throws RequestException;
}
