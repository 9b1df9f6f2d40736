package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ValidationRequest implements Request<ValidationRequestHandler> {

    @Override
    public boolean accept(ValidationRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return false;
    }

    @Override
    public void onNotHandled() throws Request.RequestException { }

}
