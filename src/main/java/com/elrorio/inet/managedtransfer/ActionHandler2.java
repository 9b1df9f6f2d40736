package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ActionHandler2 extends Request.RequestHandler {

    void handle(DlpRuleListRequest dlpRuleListRequest, EventContext ctx);
}
