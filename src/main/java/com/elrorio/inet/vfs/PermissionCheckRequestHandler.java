package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PermissionCheckRequestHandler extends Request.RequestHandler {

    void handle(PermissionCheckRequest request, EventContext context) throws Request.RequestException;

}
