package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountAliasRequestHandler extends Request.RequestHandler {

    void process(AccountAliasRequest request, EventContext context) throws Request.RequestException;
}
