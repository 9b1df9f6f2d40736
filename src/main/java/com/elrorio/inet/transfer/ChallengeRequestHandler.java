package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: ChallengeRequest.
public interface ChallengeRequestHandler extends RequestHandler {

    void handle(ChallengeRequest request, EventContext context);
}
