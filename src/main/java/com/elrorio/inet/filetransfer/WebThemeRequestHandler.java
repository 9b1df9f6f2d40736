package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebThemeRequestHandler extends Request.RequestHandler{
    void handle(WebThemeRequest request, EventContext context) throws Request.RequestException;
}
