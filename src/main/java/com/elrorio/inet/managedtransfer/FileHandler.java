package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileHandler extends Request.RequestHandler {

    void handle(ResourceArrayRequest resourceArrayRequest, EventContext ctx) throws Request.RequestException;
}
