package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SubmitRequestHandler extends Request.RequestHandler {

    public void handle(IgnoredRequest2 request, EventContext context) throws Request.RequestException;

}
