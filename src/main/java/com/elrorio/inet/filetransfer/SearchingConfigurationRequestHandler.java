package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SearchingConfigurationRequestHandler extends Request.RequestHandler {

    void process(SearchingConfigurationRequest2 request, EventContext eventContext) throws Request.RequestException;

}
