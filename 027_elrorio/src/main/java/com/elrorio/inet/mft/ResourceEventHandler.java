package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceEventHandler extends Request.RequestHandler {
    void handle(ResourceEvent resourceevent, EventContext eventcontext)
        throws Request.RequestException;
}
