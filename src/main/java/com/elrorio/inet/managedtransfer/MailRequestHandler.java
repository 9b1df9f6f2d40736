package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface MailRequestHandler extends Request.RequestHandler {

    public boolean handle(DomainServiceRequest aDomainServiceRequest, EventContext aEventContext) throws Request.RequestException;

}
