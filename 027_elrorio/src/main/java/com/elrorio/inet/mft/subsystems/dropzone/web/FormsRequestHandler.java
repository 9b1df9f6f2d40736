package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface FormsRequestHandler extends RequestHandler {

    void handle(FormsRequest formsRequest, EventContext context);
}
