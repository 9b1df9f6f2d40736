/*
 * Declares the handler that RawConfigurationNotice.accept calls; unlike the other handlers, handle
 * may declare only RequestException as a checked exception, not any Exception.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface RawConfigurationNoticeHandler extends RequestHandler {

    boolean handle(RawConfigurationNotice request, EventContext context) throws RequestException;
}
