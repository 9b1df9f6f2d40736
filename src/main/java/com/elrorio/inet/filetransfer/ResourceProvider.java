package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

// Written from its callers: ResourceListRequest, mft.subsystems.ResourcePoolService (024).
public interface ResourceProvider extends Request.RequestHandler {

    void handle(ResourceListRequest request, EventContext context) throws Request.RequestException;

}
