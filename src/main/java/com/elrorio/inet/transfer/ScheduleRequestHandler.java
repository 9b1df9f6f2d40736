package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ScheduleRequestHandler
    extends RequestHandler {

    void handle(ConfigurationRequest scheduleRequest, EventContext eventContext)
        throws RequestException;
}
