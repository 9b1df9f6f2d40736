package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Interface that should be implemented by adaptors which listen for 
 * <code>TextHeader</code> events.
 */
public interface ResultHandler3
    extends EventHandler
{
    /**
     * Handles the specified result.
     * 
     * @param result The result to handle.
     */
    void onResult(TextHeader result);
}
