package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface AccountLookupRequestHandler extends RequestHandler {

    boolean handle(AccountLookupRequest accountLookupRequest, EventContext eventContext) throws RequestException;

}
