package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ThemeRequestHandler2 extends RequestHandler {

    void handle(ThemeRequest request, EventContext context) throws RequestException;
}
