/*
 * Exposes an EventContext; APPLICATION_CONTEXT_KEY equals this interface's fully qualified class
 * name.
 */
package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.event.EventContext;

public interface WebApplicationContext {
    String APPLICATION_CONTEXT_KEY = WebApplicationContext.class.getName();

    EventContext getApplicationContext();
}
