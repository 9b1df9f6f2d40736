package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ThemesRequestHandler extends Request.RequestHandler {

    void handle(ThemesRequest request, EventContext context) throws Request.RequestException;

}
