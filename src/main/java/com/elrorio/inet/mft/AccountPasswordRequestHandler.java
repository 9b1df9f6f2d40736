package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface AccountPasswordRequestHandler extends RequestHandler {
    boolean handle(AccountPasswordRequest request, EventContext context) throws RequestException;
}
