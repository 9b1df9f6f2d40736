package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class IgnoredRequest implements Request<IgnoredRequestHandler> {
    public boolean accept(IgnoredRequestHandler requestHandler, EventContext eventContext) throws RequestException {
        requestHandler.handleEvent(this, eventContext);
        return false;
    }

    public void onNotHandled() throws RequestException {}
}
