package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface AccountRequestHandler extends RequestHandler {

    boolean handle(AccountRequest source, EventContext context) throws RequestException;

}
