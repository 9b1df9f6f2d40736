package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class BroadcastRequest implements Request<BroadcastRequestHandler> {

    public boolean accept(BroadcastRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {

    }
}
