package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface LoginRequestHandler extends Request.RequestHandler {

    public boolean handle(LoginRequest aLoginRequest, EventContext aEventContext) throws Request.RequestException;

}
