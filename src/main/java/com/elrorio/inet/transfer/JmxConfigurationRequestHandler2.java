package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface JmxConfigurationRequestHandler2 extends Request.RequestHandler {

    void handle(JmxConfigurationRequest2 object, EventContext eventContext);

}
