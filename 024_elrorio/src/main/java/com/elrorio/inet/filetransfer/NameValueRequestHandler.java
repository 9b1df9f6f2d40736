package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NameValueRequestHandler extends Request.RequestHandler {

    void process(NameValueRequest3 _agentEvent, EventContext eventContext) throws Request.RequestException;

}
