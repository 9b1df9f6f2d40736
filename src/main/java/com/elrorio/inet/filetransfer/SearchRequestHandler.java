package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SearchRequestHandler extends Request.RequestHandler {
    void handle6(SearchRequest request, EventContext context) throws Request.RequestException;
}
