package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface EntryRequestHandler extends RequestHandler {

    boolean handle(SearchingServiceRequest source, EventContext context) throws RequestException;
}
