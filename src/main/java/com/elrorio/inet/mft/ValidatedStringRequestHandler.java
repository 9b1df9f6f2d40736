package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ValidatedStringRequestHandler extends Request.RequestHandler {

    void handle(ValidatedStringRequest validatedstringrequest, EventContext eventcontext)
            throws Request.RequestException;
}
