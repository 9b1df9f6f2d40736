package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/** 
 * Interface which must be implemented by adaptors which listen for 
 * <code>StatusEvent</code> events.
 */
public interface StatusHandler extends EventHandler 
{
    /**
     * Handles a <code>StatusEvent</code>.
     * 
     * @param evt The event to handle.
     */
    void onStatus(StatusEvent evt);
    
}
