package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EventRequestHandler2 extends Request.RequestHandler {

    void handle(SearchingConfigurationRequest2 object, EventContext eventContext) throws Request.RequestException;

}
