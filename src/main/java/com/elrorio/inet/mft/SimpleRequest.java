package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class SimpleRequest
        implements Request<SimpleRequestHandler> {

    public boolean accept(SimpleRequestHandler simpleRequestHandler, EventContext context) throws RequestException {
        simpleRequestHandler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {

    }

}
