package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ExecuteRequestHandler extends Request.RequestHandler {

    void execute(ExecuteRequest er, EventContext ec) throws Request.RequestException;

}
