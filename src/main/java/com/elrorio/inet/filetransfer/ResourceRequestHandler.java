package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceRequestHandler extends Request.RequestHandler {

    void process(NamePairRequest pair, EventContext eventContext) throws Request.RequestException;

}
