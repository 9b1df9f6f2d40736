package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface NameValueRequestHandler4
    extends RequestHandler{

    void handle15(NameValueRequest4 request, EventContext context) throws RequestException;
}
