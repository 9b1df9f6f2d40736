package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface NamedContactRequestHandler extends RequestHandler {

    void handleNamedContact(NamedContactRequest request, EventContext context) throws RequestException;
}
