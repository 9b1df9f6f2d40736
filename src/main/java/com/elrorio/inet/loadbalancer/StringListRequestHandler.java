/*
 * Declares a void handler for StringListRequest; it can add names through addName or addNames.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface StringListRequestHandler extends RequestHandler {

    void handle(StringListRequest request, EventContext context) throws Exception;
}
