package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ArchiveRequestHandler extends Request.RequestHandler {
    void handle(ClassRequest request, EventContext context) throws Request.RequestException;
}
