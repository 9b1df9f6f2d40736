package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebThemesHandler extends Request.RequestHandler {
    void handleWebThemes(WebThemesRequest request, EventContext eventContext) throws Request.RequestException;
}
