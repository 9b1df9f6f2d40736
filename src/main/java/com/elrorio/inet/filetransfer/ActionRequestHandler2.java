package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ActionRequestHandler2 extends Request.RequestHandler {

    void handle(IPAccessRuleListRequest ipaccessrulelistrequest, EventContext eventcontext) throws Request.RequestException;
}
