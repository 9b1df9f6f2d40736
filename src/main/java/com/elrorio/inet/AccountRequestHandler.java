package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountRequestHandler extends Request.RequestHandler {

    boolean onAccountRequest(AccountRequest request, EventContext eventContext) throws Request.RequestException;
}
