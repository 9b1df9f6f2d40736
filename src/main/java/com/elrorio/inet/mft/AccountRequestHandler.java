package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface AccountRequestHandler extends RequestHandler {

	public boolean handleAccountRequest(AccountSubmitRequest evt, EventContext context) throws RequestException;
}
