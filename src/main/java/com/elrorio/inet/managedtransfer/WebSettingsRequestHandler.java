package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebSettingsRequestHandler extends Request.RequestHandler {

    void process(WebSettingsRequest request, EventContext context );
}
