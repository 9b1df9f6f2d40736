package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountRequestHandler2 extends Request.RequestHandler {

    boolean handleAccountRequest(AccountRequest request, EventContext context) throws Request.RequestException;
}
