package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContactsRequestHandler extends Request.RequestHandler {

    void handle(ContactsRequest req, EventContext ctx) throws Request.RequestException;
}
