package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContextRequestHandler extends Request.RequestHandler {

    boolean canHandle(ClientRequest2 request, EventContext context);

}
