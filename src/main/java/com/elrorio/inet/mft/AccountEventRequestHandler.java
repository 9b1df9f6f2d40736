package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface AccountEventRequestHandler extends RequestHandler {

    public void handle(AccountEvent accountEvent, EventContext eventContext) throws RequestException;
}
