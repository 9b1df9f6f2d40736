package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface GroupHandler extends Request.RequestHandler {

    void handle(ValidatedKeyValueRequest2 keyValueRequest, EventContext ctx) throws Request.RequestException;
}
