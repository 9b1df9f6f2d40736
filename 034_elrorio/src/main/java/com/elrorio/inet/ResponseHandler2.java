package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Interface which must be implemented by adaptors which listen for <code>
 * HostHeader</code> events.
 */
public interface ResponseHandler2
    extends EventHandler 
{
    /**
     * Handles the specified response.
     * 
     * @param resp The response to handle.
     */
    void onResponse(HostHeader resp);
}
