package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DirectoryMonitorsRequestHandler extends Request.RequestHandler {

    void process(DirectoryMonitorsRequest request, EventContext context);

}
