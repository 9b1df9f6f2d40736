package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NoResultRequestHandler extends Request.RequestHandler {

    void handle(DirectoryMonitorArrayRequest object, EventContext eventContext);

}
