/*
 * Declares the handler that ManagementServiceStartRequest.accept calls; handle may throw any
 * exception, which accept then wraps.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ConfigRequestHandler extends RequestHandler {

    boolean handle(ManagementServiceStartRequest request, EventContext context) throws Exception;
}
