package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TaggedResourceRequestHandler extends Request.RequestHandler {

    void process(TaggedResourceRequest request, EventContext eventContext) throws Request.RequestException;

}
