package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Interface which must be implemented by adaptors which listen for 
 * <code>DatedEvent</code> events.
 */
public interface RequestHandler3
    extends EventHandler
{
    /**
     * Handles the specified request.
     * 
     * @param request The request to handle.
     */
    void onRequest(DatedEvent request);
}
