package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FormsRequestHandler extends Request.RequestHandler {

    void handle(FormsRequest request, EventContext context);
}
