package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountTemplateUpdateRequestHandler extends Request.RequestHandler {

    void handleAccountTemplateUpdate(AccountTemplateUpdateRequest request, EventContext context) throws Request.RequestException;

}
