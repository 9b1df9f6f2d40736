package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TextRequestHandler extends Request.RequestHandler {

    void handleText(TextRequest req, EventContext ctx);

}
