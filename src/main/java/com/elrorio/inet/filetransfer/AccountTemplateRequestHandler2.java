package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountTemplateRequestHandler2 extends Request.RequestHandler {

    void handleAccountTemplate(AccountTemplateRequest request, EventContext context) throws Request.RequestException;

}
