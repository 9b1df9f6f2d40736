package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class OptionalRequest implements Request<OptionalRequestHandler> {

    @Override
    public boolean accept(OptionalRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }

    @Override
    public void onNotHandled() throws Request.RequestException { }

}
