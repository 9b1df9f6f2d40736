package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContactEventHandler extends Request.RequestHandler {
    boolean handle(AdviceRequest event, EventContext context);
}
