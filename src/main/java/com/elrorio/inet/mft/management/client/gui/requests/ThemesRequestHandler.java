package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ThemesRequestHandler extends RequestHandler {

    boolean handleThemesRequest(ThemesRequest request, EventContext context);

}
