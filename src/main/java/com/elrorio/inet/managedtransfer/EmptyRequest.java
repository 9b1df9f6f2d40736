package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class EmptyRequest implements Request<FileRequestHandler> {

    public boolean accept(FileRequestHandler handler, EventContext context) throws RequestException {

        handler.visit(this, context);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

}
