package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileRequestHandler extends Request.RequestHandler {

    void handle(FileRequest request, EventContext context) throws Request.RequestException;

}
