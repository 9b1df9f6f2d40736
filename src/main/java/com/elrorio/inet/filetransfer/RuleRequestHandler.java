package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RuleRequestHandler extends Request.RequestHandler {

    boolean handle(AccountPasswordRequest req, EventContext context) throws Request.RequestException;

}
