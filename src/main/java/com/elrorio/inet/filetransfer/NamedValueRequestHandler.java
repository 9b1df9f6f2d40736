package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NamedValueRequestHandler extends Request.RequestHandler {

    void handleNamedValue(NameValueRequest request, EventContext context) throws Request.RequestException;

}
