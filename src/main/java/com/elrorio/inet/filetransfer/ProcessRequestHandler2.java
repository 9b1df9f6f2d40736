package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ProcessRequestHandler2 extends Request.RequestHandler {

    void process(KeyPairRequest process, EventContext eventContext) throws Request.RequestException;

}
