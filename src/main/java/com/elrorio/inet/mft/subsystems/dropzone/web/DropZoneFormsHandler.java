package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneFormsHandler extends Request.RequestHandler {

    boolean handle(DropZoneFormsRequest e, EventContext eventContext);

}
