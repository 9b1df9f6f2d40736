package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NameValueRequestHandler2 extends Request.RequestHandler  {
    void handle(NameValueRequest2 namevaluerequest, EventContext eventcontext) throws Request.RequestException;
}
