package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface FolderRequestHandler
    extends RequestHandler {

    void handle(WebThemeRequest folderRequest, EventContext eventContext)
        throws RequestException;
}
