package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RequestProcessor extends Request.RequestHandler {

    void handle(ValueRequest event, EventContext context) throws Request.RequestException;
}
