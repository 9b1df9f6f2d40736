package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface GroupRequestHandler extends Request.RequestHandler {

    boolean handle5(GroupRequest request, EventContext context) throws Request.RequestException;

}
