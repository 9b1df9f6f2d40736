package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountRequestHandler3 extends Request.RequestHandler {
	boolean handleAccount(AccountRequest2 accountRequest, EventContext eventContext) throws Request.RequestException;
}
