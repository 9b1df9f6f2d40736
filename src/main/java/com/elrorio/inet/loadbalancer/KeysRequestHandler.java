/*
 * Declares the handler that KeysRequest.accept calls with the request carrying its fixed Keys
 * object.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface KeysRequestHandler extends RequestHandler {

    boolean handle(KeysRequest request, EventContext context) throws Exception;
}
