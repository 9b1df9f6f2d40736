package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface DropZoneFormsRequestHandler extends RequestHandler {

    void handle(DropZoneFormsRequest req, EventContext ctx);
}
