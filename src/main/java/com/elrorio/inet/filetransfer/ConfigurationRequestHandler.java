package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConfigurationRequestHandler extends Request.RequestHandler {

    void process(DirectoryMonitorRequest event, EventContext eventContext) throws Request.RequestException;

}
