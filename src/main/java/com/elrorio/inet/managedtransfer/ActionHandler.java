package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ActionHandler extends Request.RequestHandler {

    void handle(ChallengeRequest req, EventContext ctx);
}
