package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountFileRequestHandler extends Request.RequestHandler {

    void handle(AccountFileRequest2 request, EventContext context) throws Request.RequestException;

}
