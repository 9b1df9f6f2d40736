package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class BasicRequest implements Request<BasicRequestHandler> {

    @Override
    public boolean accept(BasicRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

}
