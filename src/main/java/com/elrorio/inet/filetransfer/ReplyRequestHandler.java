package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ReplyRequestHandler extends Request.RequestHandler {
    void handle(JmxConfigurationRequest2 request, EventContext context);
}
