package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileOperationRequestHandler extends Request.RequestHandler {

    void handle(FileOperationRequest request, EventContext context) throws Request.RequestException;

}
