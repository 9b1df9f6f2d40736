package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServiceRequestHandler5 extends RequestHandler {

    void handle13(KeystoreRequest2 request, EventContext context) throws RequestException;

}
