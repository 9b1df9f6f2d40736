package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ContactsRequestHandler extends RequestHandler {

    void handleContacts(ContactsRequest request, EventContext context) throws RequestException;
}
