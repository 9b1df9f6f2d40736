package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ValidatedKeyValueRequestHandler extends Request.RequestHandler {

    void handle(ValidatedKeyValueRequest request, EventContext context) throws Request.RequestException;

}
