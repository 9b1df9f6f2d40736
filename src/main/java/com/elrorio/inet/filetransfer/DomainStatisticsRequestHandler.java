package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainStatisticsRequestHandler extends Request.RequestHandler {

    void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException;

}
