package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FolderRequestHandler extends Request.RequestHandler {
    void handle(NameValueRequest2 request, EventContext context) throws Request.RequestException;
}
