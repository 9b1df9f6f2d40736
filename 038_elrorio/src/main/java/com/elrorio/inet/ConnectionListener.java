package com.elrorio.inet;

import com.elrorio.inet.events.DisconnectedEvent;

import java.util.EventListener;

/**
 * Listener that is notified of connection events.
 * 
 * @see DisconnectedEvent
 * @see ConnectedEvent
 * @see ErrorEvent
 */

public interface ConnectionListener
        extends EventListener {
    /**
     * Called with a <code>com.elrorio.inet.ConnectedEvent</code>.
     * 
     * @param event the event
     */
    void onStatus(ConnectedEvent event);
    
    /**
     * Called with a <code>com.elrorio.inet.DisconnectedEvent</code>.
     * 
     * @param event the event
     */
    void onProgress(DisconnectedEvent event);
    
    /**
     * Called with a <code>com.elrorio.inet.ErrorEvent</code>.
     * 
     * @param event the event
     */
    void onError(ErrorEvent event);
}
