package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface AccountRequestHandler2 extends RequestHandler {

    void handle(DomainStatisticsRequest request, EventContext context) throws RequestException;

}
