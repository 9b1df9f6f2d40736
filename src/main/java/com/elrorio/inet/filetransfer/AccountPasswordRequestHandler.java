package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountPasswordRequestHandler extends Request.RequestHandler {

    boolean handle(AccountPasswordRequest request, EventContext context) throws Request.RequestException;

}
