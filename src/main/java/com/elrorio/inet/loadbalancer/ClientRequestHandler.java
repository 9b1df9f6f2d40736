/*
 * Declares the handler type that ServerStatisticsRequest.accept calls; handle returns a boolean
 * and may throw any exception.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ClientRequestHandler extends RequestHandler {

    boolean handle(ServerStatisticsRequest request, EventContext context) throws Exception;
}
