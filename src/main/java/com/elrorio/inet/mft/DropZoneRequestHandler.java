package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface DropZoneRequestHandler extends RequestHandler
{
    void handleRequest(DropZoneListRequest request, EventContext context)
            throws RequestException;
}
